/*
 * Routes clicks on the audio player's buttons, by view id, to the shared AudioPlayer, which holds
 * the media player, button, list and play mode these handlers change.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * The player's buttons: play/pause, new player, and the playlist's edit mode (mode 2 plays rows,
 * mode 4 edits them).
 */
final class ButtonClickListener implements View.OnClickListener {
	final AudioPlayer owner;

	ButtonClickListener(AudioPlayer player) {
		owner = player;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.audio_layout_play_pause:
				if (owner.mediaPlayer.isPlaying()) {
					owner.mediaPlayer.pause();
				} else {
					owner.mediaPlayer.start();
				}
				// The label is chosen by asking isPlaying after the toggle, so it follows the
				// player's real state rather than the intended one.
				owner.playPauseButton.setText(owner.mediaPlayer.isPlaying() ? R.string.media_pause
						: R.string.label_play_pause);
				break;
			case R.id.audio_layout_new_player:
				owner.registerWithHost();
				break;
			case R.id.audio_layout_edit_playlist:
				owner.playMode = owner.playMode == 2 ? 4 : 2;
				// Redraws the visible rows so they pick up the new mode before the mode menu
				// opens.
				owner.listView.invalidateViews();
				owner.showModeMenu();
				break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
