/*
 * ProgressTicker calls AudioPlayer.postProgressUpdate once a second. Messages reaching this
 * handler carry a Boolean in obj, and only a playing source leads to a message for timeHandler.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * On the UI thread, reads the playing source's duration and position and sends them to the
 * player's timeHandler (arg1 duration, arg2 position); obj is the progress update state posted.
 */
final class ProgressQueryHandler extends Handler {
	final AudioPlayer owner;

	ProgressQueryHandler(AudioPlayer player) {
		owner = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			// The state may have changed since the post (a drag on the seek bar began).
			if (!((Boolean) msg.obj) || !owner.updatingProgress || owner.mediaPlayer == null) {
				return;
			}
			boolean playing = owner.mediaPlayer.isPlaying();
			// The button label follows isPlaying on every tick, so a pause made elsewhere shows on
			// the next tick.
			owner.playPauseButton.setText(playing ? R.string.media_pause : R.string.label_play_pause);
			if (playing) {
				Message time = owner.timeHandler.obtainMessage();
				time.arg1 = owner.mediaPlayer.getDuration();
				time.arg2 = owner.mediaPlayer.getCurrentPosition();
				owner.timeHandler.sendMessage(time);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
