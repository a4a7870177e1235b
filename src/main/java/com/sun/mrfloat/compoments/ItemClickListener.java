/*
 * Handles taps on list items. In mode 0xcc a tap toggles that item's checked flag; otherwise it
 * opens the tapped folder or file.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final FileBrowser browser;

	ItemClickListener(FileBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			if (browser.mode == 0xcc) {

				// position indexes checkedItems and currentFiles directly, so both arrays must
				// line up with the adapter's rows.
				browser.checkedItems[position] = !browser.checkedItems[position];

				CheckBox checkbox = (CheckBox) view.findViewById(R.id.items_checkbox);
				// The row's checkbox is set from the stored flag so that the view matches the
				// selection.
				checkbox.setChecked(browser.checkedItems[position]);
			} else {
				if (browser.currentFiles[position].isDirectory())
					FileBrowser.openDirectory(browser, browser.currentFiles[position]);
				else {
					browser.openFile(browser.currentFiles[position],
							browser.service);
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

	}
}
