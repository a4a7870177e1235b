/*
 * Toggles the playback controls by alpha on taps of the video, doing nothing before Honeycomb,
 * where View alpha is unavailable.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class ShowControlsListener implements View.OnClickListener {
	final VideoComponent owner;

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				if (owner.playController.getAlpha() > 0f) {
					// Set by dispatchTouchEvent after a touch revealed the controls; the flag is
					// consumed so that one click leaves them shown.
					if (owner.toolbarTouched) {
						owner.toolbarTouched = false;
						return;
					} else {
						owner.playController.setAlpha(0f);
						owner.toolbarView.setAlpha(0f);
						owner.audioListView.setVisibility(View.GONE);
					}
				} else {
					owner.playController.setAlpha(1f);
					owner.toolbarView.setAlpha(1f);
					owner.hideCountdown = 5;
					// Replacing owner.hideTimer makes any older timer stop at its next check.
					owner.hideTimer = new HideTimer(owner);
					owner.hideTimer.start();
				}
			} else {
				return;
			}
		} catch (Error error1) {
			ErrorReporter.report();
		} catch (Exception exception) {
			ErrorReporter.report();
		}
	}

	ShowControlsListener(VideoComponent videoComponent) {
		owner = videoComponent;
	}
}
