/*
 * Decodes one image file for one strip view, downscaled toward the screen size, and passes the
 * bitmap to its ThumbnailHandler. It reads the bounds, picks a power-of-two sample size and then
 * decodes, checking isCurrentTarget between the steps so that a replaced loader stops early.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sun.mrfloat.ViewManager;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

final class ThumbnailLoader extends Thread {
	final PhotoAlbumViewer owner;

	public Handler handler = new ThumbnailHandler(this);
	private String path;
	ImageView target;

	public ThumbnailLoader(PhotoAlbumViewer owner, String image, ImageView target) {
		this.owner = owner;
		this.path = image;
		this.target = target;
	}

	/**
	 * A loader counts as current only while the viewer's loader field for its target view still
	 * refers to it.
	 */
	final boolean isCurrentTarget() {
		if(target == owner.prevView) {
			return owner.prevLoader == this;
		} else if(target == owner.currentView) {
			return owner.currentLoader == this;
		} else if(target == owner.nextView) {
			return owner.nextLoader == this;
		}
		return false;
	}

	@Override
	public final void run() {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			if(!isCurrentTarget()) {
				return;
			}
			BitmapFactory.decodeFile(path, opt);

			if(!isCurrentTarget()) {
				return;
			}
			Point size = ViewManager.getManagerScreenSize(owner.service.getViewManager());
			// The screen is tried in both orientations and the smallest ratio is used. A 4000×3000
			// image on a 1080×1920 screen gives ratios 4.20, 2.06, 2.58 and 3.28; the minimum,
			// 2.06, gives (int)(log2 2.06 + 1.5) = 2, so the sample size is 4 and the image
			// decodes at 1000×750.
			float ratioW = opt.outWidth / (float) size.x + 0.5f;
			float ratioH = opt.outHeight / (float) size.y + 0.5f;
			float ratioWRotated = opt.outWidth / (float) size.y + 0.5f;
			float ratioHRotated = opt.outHeight / (float) size.x + 0.5f;
			opt.inJustDecodeBounds = false;
			float ratio = Math.min(Math.min(ratioW, ratioH), Math.min(ratioWRotated, ratioHRotated));
			float sampleSize = ratio >= 1 ?
					(int) Math.pow(2,
							(int) ((Math.log(ratio) / Math.log(2)) + 1.5))
					: ratio;

			if(target == owner.currentView) {
				WS service = owner.service;
				new StringBuilder("OLD = ").append(ratio).append("\nNEW = ").append(sampleSize);
				ErrorReporter.log();
			}

			// A ratio below 1, as for a picture smaller than the screen, casts to 0 here, which
			// BitmapFactory treats as 1, so the image decodes at full size.
			opt.inSampleSize = (int) sampleSize;

			if(!isCurrentTarget()) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path, opt);

			if(!isCurrentTarget()) {
				return;
			}
			Message msg = new Message();
			msg.obj = bitmap;
			handler.sendMessage(msg);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
