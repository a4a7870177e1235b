/*
 * Refits the video surface whenever the player reports a new video size, reading the size back
 * from owner.mediaPlayer rather than from the callback's width and height arguments. The surface
 * keeps the video's aspect ratio, fills the container's width or height, and is centered.
 */
package com.sun.mrfloat.compoments;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout.LayoutParams;

import com.sun.mrfloat.core.ErrorReporter;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoComponent owner;

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		try {
			MediaPlayer player = owner.mediaPlayer;
			SurfaceView surfaceView = owner.surfaceView;
			int maxWidth = owner.videoContainer.getWidth();
			int maxHeight = owner.videoContainer.getHeight();
			try {
				int videoWidth = player.getVideoWidth();
				int videoHeight = player.getVideoHeight();
				LayoutParams surfaceViewParams = (LayoutParams) surfaceView.getLayoutParams();
				surfaceViewParams.gravity = Gravity.CENTER;
				// A zero dimension means no video size yet; 0x0 hides the surface and keeps both
				// divisions off zero.
				if (videoWidth == 0 || videoHeight == 0) {
					surfaceViewParams.height = 0;
					surfaceViewParams.width = 0;
				} else {
					// Container 1000x800, video 1920x1080: 1000*1080/1920 = 562 < 800,
					// so 1000x562 with bars above and below. Integer division truncates.
					if (maxWidth * videoHeight / videoWidth < maxHeight) {
						surfaceViewParams.height = maxWidth * videoHeight / videoWidth;
						surfaceViewParams.width = maxWidth;
					} else {
						// Container 1000x400, video 1280x720: 1000*720/1280 = 562 >= 400, so
						// height 400 and width 400*1280/720 = 711, with bars at the sides.
						surfaceViewParams.height = maxHeight;
						surfaceViewParams.width = maxHeight * videoWidth / videoHeight;
					}
				}
				surfaceView.getHolder().setFixedSize(surfaceViewParams.width, surfaceViewParams.height);
				surfaceView.setLayoutParams(surfaceViewParams);
				surfaceView.requestLayout();
			} catch (Exception e) {
				// On a failure, such as a null player after onDestroy, the surface collapses to
				// 0x0.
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
		} catch (Error e3) {
			ErrorReporter.report();
		} catch (Exception e4) {
			ErrorReporter.report();
		}
	}

	VideoSizeListener(VideoComponent videoComponent) {
		owner = videoComponent;
	}
}
