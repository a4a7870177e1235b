/*
 * Runs when the delete confirmation is accepted: it deletes the selected note's file, removes that
 * index from all four shared lists, and rebuilds the list adapter and pager from what remains.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class NoteDeleteListener implements DialogInterface.OnClickListener {
	private final NoteMenuClickListener listener;
	NoteDeleteListener(NoteMenuClickListener noteMenuClickListener) {
		listener = noteMenuClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			int index = listener.host.selectedIndex;
			new File((String) NoteComponent.notePaths.get(index)).delete();
			NoteComponent.noteContents.remove(index);
			NoteComponent.notePaths.remove(index);
			NoteComponent.contentChanged.remove(index);
			NoteComponent.pathChanged.remove(index);
			// Forces saveNotes to notify all instances even though no content flag changed; false
			// means nothing is written to disk.
			NoteComponent.needsRefresh = true;
			NoteComponent.saveNotes(false);
			listener.host.listAdapter.clear();
			AdapterUtil.fillAdapter(listener.host.listAdapter, NoteComponent.noteContents);
			listener.host.listAdapter.notifyDataSetChanged();
			listener.host.listAdapter.notifyDataSetInvalidated();
			listener.host.noteList.invalidateViews();
			// When the last note is deleted, clicking the new button creates an empty note so at
			// least one note exists.
			if (NoteComponent.noteContents.size() == 0)
				listener.host.newButton.performClick();
			listener.host.pager.getAdapter().notifyDataSetChanged();
			listener.host.pager.setCurrentItem(0, true);
			// Re-selecting the unchanged index updates the dotted bar's page count to the new
			// number of notes.
			listener.host.selectNote(listener.host.selectedIndex);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
