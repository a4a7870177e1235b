/*
 * Receives decoded bitmaps on the thread that created the loader and puts each one in the loader's
 * strip slot, unless a newer loader has taken that slot.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class ThumbnailHandler extends Handler {
	final ThumbnailLoader loader;

	ThumbnailHandler(ThumbnailLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			if(msg.obj != null) {
				Bitmap bitmap = (Bitmap) msg.obj;

				// A superseded loader's bitmap is dropped here, so a slow old decode cannot
				// overwrite a newer image.
				if(!loader.isCurrentTarget()) {
					return;
				}

				// The view gets the new bitmap before the slot's old one is recycled, so the view
				// is not left holding the recycled one.
				loader.target.setImageBitmap(bitmap);
				if(loader.target == loader.owner.prevView) {
					if(loader.owner.prevBitmap != null) {
						loader.owner.prevBitmap.recycle();
					}
					loader.owner.prevBitmap = bitmap;
				} else if(loader.target == loader.owner.currentView) {
					if(loader.owner.currentBitmap != null) {
						loader.owner.currentBitmap.recycle();
					}
					loader.owner.currentBitmap = bitmap;
				} else if(loader.target == loader.owner.nextView) {
					if(loader.owner.nextBitmap != null) {
						loader.owner.nextBitmap.recycle();
					}
					loader.owner.nextBitmap = bitmap;
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
