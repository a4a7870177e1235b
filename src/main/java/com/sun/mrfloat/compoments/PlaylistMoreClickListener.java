/*
 * On a click, builds a fresh PlaylistEditor for its row, stores it in owner.playlistEditor and
 * opens it on the clicked button.
 */
package com.sun.mrfloat.compoments;

import android.view.Gravity;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * The "more" button of a playlist row in edit mode: opens the row's menu (PlaylistEditor).
 */
final class PlaylistMoreClickListener implements View.OnClickListener {
	final AudioPlayer owner;
	final int position;

	PlaylistMoreClickListener(AudioPlayer player, int position) {
		owner = player;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		try {
			// Stored even when showMenu declines because another menu is moving or showing.
			owner.playlistEditor = new PlaylistEditor(owner, owner.service, position);
			owner.playlistEditor.showMenu(v, Gravity.CENTER_HORIZONTAL);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
