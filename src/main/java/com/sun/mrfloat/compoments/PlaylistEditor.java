/*
 * A FloatMenu for one playlist row of AudioPlayer. The chosen item edits the playlist and titles
 * lists together, which keeps them index-aligned, and adjusts currentIndex so it still points at
 * the playing source. It then refills the adapter from titles. showMenu and dismiss keep
 * owner.activeMenu pointing at the open menu.
 */
package com.sun.mrfloat.compoments;

import android.view.Gravity;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

/**
 * Menu of one playlist row in edit mode: 0 moves it up, 1 moves it down, 2 removes it. The playing
 * source keeps playing; removing it plays the one that takes its place.
 */
final class PlaylistEditor extends FloatMenu {
	final AudioPlayer owner;
	final int position;

	PlaylistEditor(AudioPlayer player, WS service, int position) {
		super(service, Gravity.CENTER_HORIZONTAL);
		owner = player;
		this.position = position;
	}

	@Override
	protected final String[] getLabels() {
		try {
			return owner.getResources().getStringArray(R.array.media_playlist_row_menu);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return new String[0];
	}

	@Override
	protected final void onItemSelected(int index) {
		try {
			switch (index) {
			case 0:
				swap(position, position - 1);
				break;
			case 1:
				swap(position, position + 1);
				break;
			case 2:
				owner.playlist.remove(position);
				owner.titles.remove(position);
				// Removing a row above the playing one shifts the playing index up by one: with
				// row 5 playing, removing row 2 makes it 4.
				if (position < owner.currentIndex) {
					owner.currentIndex--;
				} else if (position == owner.currentIndex) {
					owner.playIndex(position);
					// The last row gone, the player stops, as after the last song, on the new last row.
					owner.currentIndex = Math.min(position, Math.max(0, owner.playlist.size() - 1));
				}
				break;
			default:
				// Unknown indexes return before the adapter refresh.
				return;
			}
			owner.adapter.clear();
			AdapterUtil.fillAdapter(owner.adapter, owner.titles);
			owner.adapter.notifyDataSetChanged();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Swaps two rows; the playing index follows its source. Out of range, nothing moves. */
	private void swap(int a, int b) {
		// Only b is checked, because a is this row's own position; moving row 0 up gives b = -1
		// and returns.
		if (b < 0 || b >= owner.playlist.size()) {
			return;
		}
		// List.set returns the value it replaced, so one statement swaps: b takes a's item and a
		// gets b's old one.
		owner.playlist.set(a, owner.playlist.set(b, owner.playlist.get(a)));
		owner.titles.set(a, owner.titles.set(b, owner.titles.get(a)));
		if (owner.currentIndex == a) {
			owner.currentIndex = b;
		} else if (owner.currentIndex == b) {
			owner.currentIndex = a;
		}
	}

	@Override
	public final void showMenu(View anchor, int gravity) {
		// One menu at a time in the player, through the shared activeMenu slot.
		if (owner.activeMenu != null && (owner.activeMenu.isMoving() || owner.activeMenu.isShowing())) {
			return;
		}
		super.showMenu(anchor, gravity);
		owner.activeMenu = this;
	}

	@Override
	public final void dismiss() {
		owner.activeMenu = null;
		// activeMenu is cleared before the superclass dismisses.
		super.dismiss();
	}
}
