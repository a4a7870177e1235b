/*
 * Pop-up menu for the text viewer whose labels come from a string array: position 0 shares the
 * editor text through a chooser, position 1 opens the shortcut naming dialog for the current file.
 * It records itself in the owner's activeMenu while shown, so a second menu is not shown while one
 * is moving or showing, and clears it on dismiss.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.FloatMenu;

final class TextViewerMenu extends FloatMenu {

	final TextViewer owner;

	TextViewerMenu(TextViewer textViewer, WS service) {
		super(service, Gravity.CENTER_HORIZONTAL);
		owner = textViewer;
	}

	@Override
	protected final void onItemSelected(int pos) {
		try {
			switch (pos) {
			case 0: {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, owner.editor.getText().toString());
					intent.setType("text/plain");
					owner.service.startActivity(Intent.createChooser(intent, null));
					// Once the share chooser has started, WS is started with type 11.
					Intent serviceintent = new Intent(owner.service, WS.class);
					serviceintent.putExtra("type", 11);
					owner.service.startService(serviceintent);
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				break;
			}
			case 1: {
				try {
					// Uses type 62, the viewer's own type, and the absolute path as both
					// description and command code, which ShortcutItem later parses as the intent
					// data.
					ShortcutPage.showNameDialog(owner.service, 62, owner.file.getAbsolutePath(),
							owner.file.getAbsolutePath());
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				break;
			}
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	protected final String[] getLabels() {
		// Falls back to an empty array if the resource lookup throws, leaving no items to select.
		String[] items = new String[0];
		try {
			items = owner.getResources().getStringArray(R.array.Menu_TextViewer_More);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return items;
	}

	@Override
	public final void dismiss() {
		// The owner's reference is cleared first, so a later showMenu is not blocked by this menu.
		owner.activeMenu = null;
		super.dismiss();
	}

	@Override
	public final void showMenu(View v, int gravity) {
		if (owner.activeMenu == null || !(owner.activeMenu.isMoving() || owner.activeMenu.isShowing())) {
			super.showMenu(v, gravity);
			owner.activeMenu = this;
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Any touch on the menu cancels and clears the owner's pending long-press timer before
		// normal handling.
		if (owner.longPressTimer != null) {
			try {
				owner.longPressTimer.cancel();
				owner.longPressTimer = null;
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
		}
		return super.onTouch(v, event);
	}

}
