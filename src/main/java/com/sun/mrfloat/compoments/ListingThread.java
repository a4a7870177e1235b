/*
 * Lists a directory and its parent off the main thread, sorts both with browser.sortComparator,
 * and posts them as a Pair to the handler together with the directory's depth. browser.loadHandler
 * is replaced for each new request, so the thread checks it between steps and stops quietly once a
 * newer request has superseded it.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

final class ListingThread extends Thread {
	final FileBrowser browser;
	final Handler handler;
	final File directory;

	ListingThread(FileBrowser browser, Handler handler,
			final File directory) {
		this.browser = browser;
		this.handler = handler;
		this.directory = directory;
	}

	public final void run() {
		try {
			if (browser.loadHandler != handler)
				return;

			// Mode 0xca lists everything and 0xcc lists only folders. Any other mode leaves the
			// filter null, which listFiles treats as accepting every entry.
			FilenameFilter filter = null;
			switch (browser.defaultMode) {
			case 0xca:
				filter = new AllFilesFilter(this);
				break;
			case 0xcc:
				filter = new DirectoryFilter(this);
				break;
			}
			if (browser.loadHandler != handler)
				return;

			File[] current = null;
			// Arrays already held for currentDir or lastDir are reused as they are, which saves a
			// listing when moving to a neighbouring folder.
			if (directory.equals(browser.currentDir)) {
				current = browser.currentFiles;
			} else if (directory.equals(browser.lastDir)) {
				current = browser.listedFiles;
			} else {
				// listFiles returns null when the path is not a readable folder, so an empty array
				// is used instead.
				if ((current = directory.listFiles(filter)) == null) {
					current = new File[0];
				}
				if (browser.loadHandler != handler)
					return;
				Arrays.sort(current, browser.sortComparator);
			}
			if (browser.loadHandler != handler)
				return;
			File[] next = null;
			File parent = directory.getParentFile();
			// At the file system root there is no parent, so the second array stays null.
			if (parent != null) {
				if (parent.equals(browser.currentDir)) {
					next = browser.currentFiles;
				} else if (parent.equals(browser.lastDir)) {
					next = browser.listedFiles;
				} else {
					if ((next = parent.listFiles(filter)) == null) {
						next = new File[0];
					}
					if (browser.loadHandler != handler)
						return;
					Arrays.sort(next, browser.sortComparator);
				}
			}
			if (browser.loadHandler != handler)
				return;
			// Counts path levels including the directory itself; for example, /sdcard/Download
			// gives 3 (Download, /sdcard, /).
			int depth = 1;
			File temp = directory.getParentFile();
			while (temp != null) {
				depth++;
				temp = temp.getParentFile();
			}
			Message msg = new Message();
			msg.obj = new Pair<File[], File[]>(current, next);
			msg.arg1 = depth;

			if (browser.loadHandler != handler)
				return;
			handler.sendMessage(msg);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
