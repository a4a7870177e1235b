/*
 * Toggles the audio list between visible and gone on menu taps, then queues a LayoutListener so
 * the video surface is refitted once the changed layout has been measured.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class MenuClickListener implements View.OnClickListener {
	final VideoComponent owner;

	@Override
	public void onClick(View v) {
		try {
			if (owner.audioListView.getVisibility() == View.VISIBLE) {
				owner.audioListView.setVisibility(android.view.View.GONE);
			} else {
				owner.audioListView.setVisibility(View.VISIBLE);
			}
			owner.addLayoutListener();
		} catch (Error error1) {
			ErrorReporter.report();
		} catch (Exception exception) {
			ErrorReporter.report();
		}
	}

	MenuClickListener(VideoComponent videoComponent) {
		owner = videoComponent;
	}
}
