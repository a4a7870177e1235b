/*
 * Floating menu for one line of the calculator's page, holding that line's result and expression
 * and acting on the owning CalculatorView when an item is picked. It keeps the owner's activeMenu
 * in step: showMenu claims it only when no other menu is moving or showing, and dismiss releases
 * it before the base dismissal.
 */
package com.sun.mrfloat.compoments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

/**
 * Menu of a line on the calculator's page; positions follow R.array.Menu_Calculator_Line: type the
 * result, edit the expression again, copy the result.
 */
final class CalculatorLineMenu extends FloatMenu {

	final CalculatorView owner;
	final String result;
	final String expression;

	CalculatorLineMenu(CalculatorView owner, String result, String expression) {
		super(owner.service, Gravity.CENTER_VERTICAL);
		this.owner = owner;
		this.result = result;
		this.expression = expression;
	}

	@Override
	protected final void onItemSelected(int index) {
		try {
			switch (index) {
			case 0:
				owner.insert(result);
				break;
			case 1:
				// restoreState replaces the whole input with the line's expression and puts the
				// caret at its end.
				owner.restoreState(expression);
				break;
			case 2:
				ClipboardManager clipboard = (ClipboardManager) owner.service.getSystemService(Context.CLIPBOARD_SERVICE);
				// The result serves as both the clip's label and its pasted text.
				clipboard.setPrimaryClip(ClipData.newPlainText(result, result));
				break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void showMenu(View anchor, int gravity) {
		// One menu at a time, as the window's other menus.
		if (owner.activeMenu == null || !owner.activeMenu.isMoving() && !owner.activeMenu.isShowing()) {
			super.showMenu(anchor, gravity);
			owner.activeMenu = this;
		}
	}

	@Override
	protected final String[] getLabels() {
		try {
			return owner.getResources().getStringArray(R.array.Menu_Calculator_Line);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// An empty label list is returned when the resources cannot be read.
		return new String[0];
	}

	@Override
	public final void dismiss() {
		owner.activeMenu = null;
		super.dismiss();
	}
}
