/*
 * Launches the tapped shortcut. The list position is mapped through page.filteredIndices to an
 * index in page.shortcuts, and that item's launch runs with the page's service.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;

final class ShortcutItemClickListener implements AdapterView.OnItemClickListener {
	
	final ShortcutPage page;

	ShortcutItemClickListener(ShortcutPage page) {
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		try {
			int index = page.filteredIndices[position];
			ShortcutItem item = page.shortcuts[index];
			item.launch(page.service);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
