/*
 * Receives a ListingThread's result on the Handler's looper thread and applies it to the browser:
 * path text, current and parent directory, both file arrays, adapters and pager. Results from a
 * handler that is no longer browser.loadHandler are dropped, so only the newest listing request
 * updates the screen.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class ListingHandler extends Handler {
	final FileBrowser browser;
	final File directory;

	ListingHandler(FileBrowser browser, final File directory) {
		this.browser = browser;
		this.directory = directory;
	}

	public final void handleMessage(Message msg) {
		try {
			if (browser.loadHandler != this)
				return;
			if (browser.loadHandler != this)
				return;
			browser.pathDisplay
					.setText(directory.getAbsolutePath());
			// currentDir and lastDir are updated together with the arrays, so the next
			// ListingThread can reuse them instead of listing again.
			browser.currentDir = directory;
			browser.lastDir = directory.getParentFile();
			final Pair<File[], File[]> arrays = (Pair<File[], File[]>) msg.obj;
			browser.currentFiles = arrays.first;
			browser.listedFiles = arrays.second;
			if (browser.loadHandler != this)
				return;
			browser.refreshLists();
			browser.gridAdapter.setItems(browser.currentFiles);
			browser.parentGridAdapter
					.setItems(browser.listedFiles);
			browser.viewPager
					.setCurrentItem(1, false);

			FileBrowser.clearLoadHandler(browser);
			// arg1 is the directory depth; for example, depth 3 gives three progress pages with
			// the third selected (index 2).
			browser.progressBar.setPageCount(msg.arg1);
			browser.progressBar
					.setCurrentPage(msg.arg1 - 1);
			browser.viewPager.getAdapter()
					.notifyDataSetChanged();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
