/*
 * Popup menu for one shortcut, opened from its more button, where position is an index into
 * page.shortcuts. onItemSelected maps choice 0 to launch, 1 to a rename dialog and 2 to removal.
 * showMenu opens the menu only when no earlier menu is still showing or moving, then records it in
 * the page's activeMenu, and dismiss clears that field.
 */
package com.sun.mrfloat.compoments;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.EditText;
import com.sun.mrfloat.widget.FloatMenu;

final class ShortcutMenu extends FloatMenu {
	
	final ShortcutPage page;
	final int position;

	ShortcutMenu(ShortcutPage page, WS service, int position) {
		super(service, 1);
		this.page = page;
		this.position = position;
	}

	@Override
	protected final void onItemSelected(int index) {
		switch (index) {
		case 0: {
			try {
				page.shortcuts[position].launch(page.service);
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
			break;
		}

		case 1: {
			try {

				// The field starts with the current title, and RenameClickListener reads it back
				// on OK.
				EditText et = new EditText(page.service.getThemedContext());

				et.setText(page.shortcuts[position].title);
				new CustomDialog(page.service, (byte) 0).withTitle(R.string.Shortcut_name_shortcut)
						.withMessage(page.shortcuts[position].description).withCustomView(et)
						.withPositiveButton(R.string.OK, new RenameClickListener(this, et))
						.withNegativeButton(R.string.CANCEL, null).show();

			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
			break;
		}

		case 2: {
			try {

				// The item is kept because the removal thread needs its id after it leaves the
				// array.
				ShortcutItem temp = page.shortcuts[position];

				// Copies every element except the one at position: length 4 with position 1 gives
				// [s0, s2, s3].
				ShortcutItem[] newer = new ShortcutItem[page.shortcuts.length - 1];
				for (int i = 0; i <= position - 1; i++) {
					newer[i] = page.shortcuts[i];
				}

				for (int i = position + 1; i < page.shortcuts.length; i++) {
					newer[i - 1] = page.shortcuts[i];
				}

				page.shortcuts = newer;

				// Storage is updated on a separate thread while the list refreshes at once from
				// the new array.
				new RemoveShortcutThread(this, temp).start();
				page.adapter.notifyDataSetChanged();

			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
			break;
		}
		}
	}

	@Override
	public final void showMenu(View anchor, int gravity) {
		if (page.activeMenu == null) {
			super.showMenu(anchor, gravity);
			page.activeMenu = this;
			return;
		}

		// A menu that is still showing or moving blocks a new one, and activeMenu is left as it
		// was.
		if (page.activeMenu.isShowing() || page.activeMenu.isMoving()) {
			return;
		}

		super.showMenu(anchor, gravity);
		page.activeMenu = this;
	}

	@Override
	protected final String[] getLabels() {

		String[] ret = null;

		try {
			ret = page.getResources().getStringArray(R.array.Menu_Shortcut_More);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		// Never null: an empty array is returned if the label resource can't be read.
		return ret != null ? ret : new String[0];
	}

	@Override
	public final void dismiss() {
		// Clearing the page's active menu lets the next showMenu open a menu.
		page.activeMenu = null;
		super.dismiss();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A touch on the menu cancels and clears any pending long-press timer on the page before
		// normal touch handling.
		if (page.longPressTimer != null) {
			try {
				page.longPressTimer.cancel();
				page.longPressTimer = null;
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
		}
		return super.onTouch(v, event);
	}

}
