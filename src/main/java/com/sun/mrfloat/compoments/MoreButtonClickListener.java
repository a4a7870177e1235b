/*
 * Opens the menu for one shortcut from a row's more button. The button's tag holds the index into
 * page.shortcuts, set in ShortcutAdapter.getView, so the menu acts on the full list rather than on
 * the filtered position.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class MoreButtonClickListener implements View.OnClickListener {
	
	final ShortcutAdapter adapter;
	
	MoreButtonClickListener(ShortcutAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();
		try {
			new ShortcutMenu(adapter.page, adapter.page.service, position).showMenu(v, 1);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
