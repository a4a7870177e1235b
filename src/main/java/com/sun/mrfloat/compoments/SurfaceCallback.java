/*
 * Binds the player's video output once the SurfaceView's surface exists and makes taps on it
 * toggle the controls; size changes and destruction are ignored here.
 */
package com.sun.mrfloat.compoments;

import android.view.SurfaceHolder;

import com.sun.mrfloat.core.ErrorReporter;

final class SurfaceCallback implements SurfaceHolder.Callback {
	final VideoComponent owner;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The surface is usable only from this point, so binding cannot happen in the
			// constructor.
			owner.mediaPlayer.setDisplay(holder);
			owner.surfaceView.setOnClickListener(owner.showControlsListener);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e2) {
			ErrorReporter.report();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	SurfaceCallback(VideoComponent videoComponent) {
		owner = videoComponent;
	}
}
