/*
 * Routes clicks from the browser's toolbar and selection toolbar to FileBrowser actions by view
 * id; ids not listed are ignored.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class ToolbarClickListener implements View.OnClickListener {
	final FileBrowser browser;

	ToolbarClickListener(FileBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.filebrowser_previous:
				FileBrowser.showPreviousPage(browser);
				break;
			case R.id.filebrowser_sort:
				FileBrowser.showSortOptions(browser);
				break;
			case R.id.filebrowser_refresh:
				// Refresh calls resetDirectory on the browser instance, while the other buttons go
				// through static FileBrowser helpers.
				browser.resetDirectory();
				break;
			case R.id.filebrowser_paste:
				FileBrowser.confirmPaste(browser);
				break;
			case R.id.filebrowser_newfolder:
				FileBrowser.promptNewFolder(browser);
				break;
			// The select button and the selection toolbar's back button both toggle select mode,
			// so the same action enters and leaves it.
			case R.id.filebrowser_select: // fall through
			case R.id.filebrowser_select_tools_back:
				FileBrowser.toggleSelectMode(browser);
				break;
			case R.id.filebrowser_view:
				FileBrowser.toggleViewMode(browser);
				break;
			case R.id.filebrowser_more:
				FileBrowser.showMoreMenu(browser);
				break;
			case R.id.filebrowser_select_tools_copy:
				FileBrowser.copySelection(browser);
				break;
			case R.id.filebrowser_select_tools_delete:
				FileBrowser.confirmDelete(browser);
				break;
			case R.id.filebrowser_select_tools_rename:
				FileBrowser.promptRename(browser);
				break;
			}
		} catch (Error | Exception e) {
			// A failure in any action is reported here, so the exception does not propagate to the
			// view system.
			ErrorReporter.report();
		}

	}
}
