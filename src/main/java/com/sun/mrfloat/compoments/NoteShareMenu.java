/*
 * Floating menu opened from the options button. Item 0 closes all floating views and shares the
 * selected note as plain text through a chooser. Item 1 starts the WS service with type 145. The
 * host's activeMenu field keeps only one menu open at a time, and any touch cancels the host's
 * long-press timer.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

final class NoteShareMenu extends FloatMenu {
	private final NoteComponent host;
	NoteShareMenu(NoteComponent noteComponent, WS service) {
		super(service, Gravity.CENTER_HORIZONTAL);
		host = noteComponent;
	}

	@Override
	protected final void onItemSelected(int position) {
		try {
			switch (position) {
			case 0:
				try {
					Intent in = new Intent(Intent.ACTION_SEND);
					in.setType("text/plain");
					// Shares the text of the note at selectedIndex.
					in.putExtra(Intent.EXTRA_TEXT, (String) NoteComponent.noteContents.get(host.selectedIndex));
					// All floating views are closed before the chooser activity starts.
					host.service.getViewManager().closeAll();
					host.service.startActivity(Intent.createChooser(in, null));
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				break;
			case 1:
				try {
					Intent in = new Intent(host.service, WS.class);
					in.putExtra("type", 145);
					host.service.startService(in);
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			// Case 1 falls through into default, which does nothing.
			default:
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void showMenu(View v, int gravity) {
		// A new menu is not shown while the active one is still moving or showing.
		if (host.activeMenu != null && (host.activeMenu.isMoving() || host.activeMenu.isShowing()))
			return;
		super.showMenu(v, gravity);
		host.activeMenu = this;
	}

	@Override
	protected final String[] getLabels() {
		try {
			return host.getResources().getStringArray(R.array.Menu_Note_More);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		// On failure the menu gets no labels.
		return new String[0];
	}

	@Override
	public final void dismiss() {
		// Cleared before dismissing, so showMenu no longer treats this menu as open.
		host.activeMenu = null;
		super.dismiss();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		// Cancels and drops a pending long press before FloatMenu handles the touch.
		if (host.longPressTimer != null) {
			try {
				host.longPressTimer.cancel();
				host.longPressTimer = null;
			} catch (Error error) {
				ErrorReporter.report();
			} catch (Exception error) {
				ErrorReporter.report();
			}
		}
		return super.onTouch(v, e);
	}
}
