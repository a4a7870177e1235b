/*
 * One-shot layout callback that refits the video surface inside videoContainer, keeping the
 * video's aspect ratio and centering it; VideoComponent registers one after the menu toggles and
 * on resize.
 */
package com.sun.mrfloat.compoments;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout.LayoutParams;

import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoComponent owner;

	@Override
	public void onGlobalLayout() {
		try {
			// Removed first so it runs once per registration; otherwise the layout pass started by
			// its own requestLayout would call it again.
			AdapterUtil.removeGlobalLayoutListener
					(owner.videoContainer.getViewTreeObserver(), this);
			MediaPlayer player = owner.mediaPlayer;
			SurfaceView surfaceView = owner.surfaceView;
			int maxWidth = owner.videoContainer.getWidth();
			int maxHeight = owner.videoContainer.getHeight();
			try {
				int videoWidth = player.getVideoWidth();
				int videoHeight = player.getVideoHeight();
				LayoutParams surfaceViewParams = (LayoutParams) surfaceView.getLayoutParams();
				surfaceViewParams.gravity = Gravity.CENTER;
				// Until the player knows its video size the surface stays 0x0, which also keeps
				// both divisions below off zero.
				if (videoWidth == 0 || videoHeight == 0) {
					surfaceViewParams.height = 0;
					surfaceViewParams.width = 0;
				} else {
					// Container 720x1280, video 640x480: 720*480/640 = 540 < 1280, so 720x540;
					// container 1280x600 gives 960 >= 600, so 800x600 with side bars.
					if (maxWidth * videoHeight / videoWidth < maxHeight) {
						surfaceViewParams.height = maxWidth * videoHeight / videoWidth;
						surfaceViewParams.width = maxWidth;
					} else {
						surfaceViewParams.height = maxHeight;
						surfaceViewParams.width = maxHeight * videoWidth / videoHeight;
					}
				}
				surfaceView.getHolder().setFixedSize(surfaceViewParams.width, surfaceViewParams.height);
				surfaceView.setLayoutParams(surfaceViewParams);
				surfaceView.requestLayout();
			} catch (Exception e) {
				// A failure, such as mediaPlayer being null after onDestroy, collapses the surface
				// to 0x0.
				LayoutParams surfaceViewParams = (LayoutParams) surfaceView
						.getLayoutParams();
				surfaceViewParams.gravity = Gravity.CENTER;
				surfaceViewParams.height = 0;
				surfaceViewParams.width = 0;
				surfaceView.setLayoutParams(surfaceViewParams);
				surfaceView.requestLayout();
				ErrorReporter.report();
			} catch (Error e2) {
				ErrorReporter.report();
			}
		} catch (Error error1) {
			ErrorReporter.report();
		} catch (Exception exception) {
			ErrorReporter.report();
		}
	}

	LayoutListener(VideoComponent videoComponent) {
		owner = videoComponent;
	}
}
