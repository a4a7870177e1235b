package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sun.mrfloat.core.ErrorReporter;

final class RenderThread extends Thread {
	final PaintCanvas owner;

	RenderThread(PaintCanvas paintCanvas) {
		owner = paintCanvas;
	}

	/**
	 * One thread at a time draws into the cache: a thread that a newer one replaced while it drew
	 * would otherwise wipe the cache the newer one had just put on show.
	 */
	@Override
	public final void run() {
		synchronized (owner) {
			render();
		}
	}

	final void render() {
		try {
			// Each stage re-checks that this is still the owner's redraw thread. Once a newer
			// thread replaces it, this one stops writing to the owner.
			if(owner.redrawThread == this) {
				try {
					owner.dirty = true;
				} catch (Exception e) {
				}
			}

			Bitmap cache = owner.cache;
			if(owner.redrawThread == this) {
				try {
					int width = owner.panel.getWidth();
					int height = owner.panel.getHeight();
					if(owner.cache == null) {
						cache = owner.cache = Bitmap.createBitmap(width,
								height, Bitmap.Config.ARGB_8888);
					}
					// The old bitmap may be on show until the new one is published, so it is left to
					// the collector, not recycled here.
					if(cache.getWidth() != width || cache.getHeight() != height) {
						cache = Bitmap.createBitmap(width, height,
								Bitmap.Config.ARGB_8888);
					}
					Canvas canvas = new Canvas(cache);
					owner.panel.paintView.draw(canvas);
				} catch (Exception | Error e) {
					// Nothing was rendered, so nothing is published and the strokes stay drawn
					// directly.
					cache = null;
				}
			}
			// The cache is published, dirty is cleared and message 1 is posted only if no newer
			// thread took over during drawing.
			if(owner.redrawThread == this) {
				if(cache != null) {
					owner.cache = cache;
					owner.dirty = false;
					owner.handler.sendEmptyMessage(1);
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
