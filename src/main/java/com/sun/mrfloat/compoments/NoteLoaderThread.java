/*
 * Background thread that, while the static filesLoaded flag is false, fills the shared note lists
 * from the files in a directory in name order. If the directory is empty and no initial text was
 * passed, it creates one empty note file. Non-empty initial text is then added as a new note file
 * on every run, even after the first load. It ends by posting message 1 to the handler it was
 * given.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

final class NoteLoaderThread extends Thread {
	private final NoteComponent host;
	private final File directory;
	private final Handler handler;
	NoteLoaderThread(NoteComponent host, File directory, Handler handler) {
		this.host = host;
		this.directory = directory;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			if (!NoteComponent.filesLoaded) {
				try {
					File[] files = directory.listFiles();
					Arrays.sort(files, new FileNameComparator(this));
					// Each file adds one entry to all four lists, with both flags false, which
					// keeps the lists index-aligned.
					for (int i = 0; i < files.length; i++) {
						NoteComponent.noteContents.add(NoteComponent.readFile(files[i]));
						NoteComponent.notePaths.add(files[i].getAbsolutePath());
						NoteComponent.pathChanged.add(false);
						NoteComponent.contentChanged.add(false);
					}
					if (files.length == 0 && host.initialText == null) {
						SimpleDateFormat.getDateTimeInstance().format(new Date());
						NoteComponent.noteContents.add("");
						NoteComponent.pathChanged.add(false);
						NoteComponent.contentChanged.add(false);
						// The file name is the current time in milliseconds, the same naming the
						// new-note button uses.
						File f = new File(host.service.getDataDir("text"), System.currentTimeMillis() + "");
						NoteComponent.notePaths.add(f.getAbsolutePath());
						NoteComponent.writeFile(f, "");
					}
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			}
			// Set even if loading threw, so later instances do not try again.
			NoteComponent.filesLoaded = true;
			// initialText is cleared after use, so the same text is added only once.
			if (host.initialText != null && !host.initialText.equals("")) {
				NoteComponent.noteContents.add(host.initialText);
				NoteComponent.pathChanged.add(false);
				NoteComponent.contentChanged.add(false);
				File f = new File(host.service.getDataDir("text"), System.currentTimeMillis() + "");
				NoteComponent.notePaths.add(f.getAbsolutePath());
				NoteComponent.writeFile(f, host.initialText);
				host.initialText = null;
			}
			// Tells the handler that the lists are ready, so it can build the views.
			handler.sendEmptyMessage(1);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
