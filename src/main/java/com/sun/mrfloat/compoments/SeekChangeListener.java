/*
 * Links the player's seek bar to its MediaPlayer: a drag only updates the time label, and the seek
 * happens once, on release.
 */
package com.sun.mrfloat.compoments;

import android.widget.SeekBar;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Seeks the player to where the user lets go of the seek bar. While the finger is down the
 * progress updates are held back (updatingProgress false), so the bar stays under the finger.
 */
final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayer owner;

	SeekChangeListener(AudioPlayer player) {
		owner = player;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			// Changes made by code through setProgress pass false here and leave the label alone.
			if (fromUser) {
				owner.currentTimeView.setText(AudioPlayer.formatTime(progress));
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		owner.updatingProgress = false;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		try {
			owner.mediaPlayer.seekTo(seekBar.getProgress());
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// Set after the seek even when seekTo threw, so progress updates always resume.
		owner.updatingProgress = true;
	}
}
