/*
 * Dispatches the note toolbar's four buttons by view id. Menu toggles between the list and the
 * editor, and new appends an empty note file and selects it. Delete asks for confirmation through
 * NoteDeleteListener, but in list mode it only returns to the editor. Options opens NoteShareMenu
 * anchored on the menu button.
 */
package com.sun.mrfloat.compoments;

import android.view.Gravity;
import android.view.View;

import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.io.File;

final class NoteMenuClickListener implements View.OnClickListener {
	final NoteComponent host;
	NoteMenuClickListener(NoteComponent noteComponent) {
		host = noteComponent;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			// Toggles: a visible list switches to the editor, otherwise the list is shown.
			case R.id.note_layout_menu:
				if (host.noteList.getVisibility() == View.VISIBLE)
					host.showEditor();
				else
					host.showList();
				return;
			case R.id.note_layout_new:
				try {
					// The new note goes to the end of all four lists at the same index, and its
					// empty file is written right away so the path exists on disk.
					NoteComponent.noteContents.add("");
					File f = new File(host.service.getDataDir("text"), System.currentTimeMillis() + "");
					NoteComponent.notePaths.add(f.getAbsolutePath());
					NoteComponent.contentChanged.add(false);
					NoteComponent.pathChanged.add(false);
					NoteComponent.writeFile(f, "");
					host.listAdapter.clear();
					AdapterUtil.fillAdapter(host.listAdapter, NoteComponent.noteContents);
					host.listAdapter.notifyDataSetChanged();
					host.listAdapter.notifyDataSetInvalidated();
					host.noteList.invalidateViews();
					// The new note is the last entry, so size - 1 selects it.
					host.selectNote(NoteComponent.noteContents.size() - 1);
					host.pager.getAdapter().notifyDataSetChanged();
					// needsRefresh makes saveNotes post a refresh to every instance; false writes
					// nothing.
					NoteComponent.needsRefresh = true;
					NoteComponent.saveNotes(false);
				} catch (Exception e) {
					ErrorReporter.report();
				}
				return;
			case R.id.note_layout_delete:
				try {
					// In list mode the delete button only returns to the editor, so deletion
					// always applies to the note on the pager.
					if (host.noteList.getVisibility() == View.VISIBLE) {
						host.showEditor();
						return;
					}
					// Only the YES button has a listener, so NO simply closes the dialog.
					new CustomDialog(host.service, (byte) 0)
					.withMessage(R.string.Note_Delete_Confirm)
					.withNegativeButton(R.string.NO, null)
					.withPositiveButton(R.string.YES, new NoteDeleteListener(this))
					.show();
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				return;
			case R.id.note_layout_options:
				try {
					new NoteShareMenu(host, host.service).showMenu(host.menuButton, Gravity.CENTER_HORIZONTAL);
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				return;
			default:
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
