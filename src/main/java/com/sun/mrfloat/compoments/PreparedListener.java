/*
 * One instance serves one AudioPlayer across all its sources. Each prepare starts playback at
 * once, and the null check on progressTicker makes starting the ticker a one-time step.
 */
package com.sun.mrfloat.compoments;

import android.media.MediaPlayer;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * Starts a source once it is prepared, marks its row and starts the progress ticker the first time.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioPlayer owner;

	PreparedListener(AudioPlayer player) {
		owner = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		try {
			mp.start();
			owner.playPauseButton.setText(R.string.media_pause);
			// invalidateViews redraws every visible row, so the playing row's mark follows the new
			// source.
			owner.listView.invalidateViews();
			// One ticker serves the player for its whole life; it ends with the player.
			if (owner.progressTicker == null) {
				owner.progressTicker = new ProgressTicker(owner);
				owner.progressTicker.start();
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
