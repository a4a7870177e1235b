package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.EditText;

/**
 * Handles the refresh message that saveNotes posts. It rebuilds the note list from the shared
 * contents and re-syncs each editor with the note its id names, blanking editors whose id is out
 * of range.
 */
final class NoteRefreshHandler extends Handler {
	private final NoteComponent host;
	NoteRefreshHandler(NoteComponent noteComponent) {
		host = noteComponent;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			host.listAdapter.clear();
			AdapterUtil.fillAdapter(host.listAdapter, NoteComponent.noteContents);
			host.listAdapter.notifyDataSetChanged();
			host.listAdapter.notifyDataSetInvalidated();
			host.noteList.invalidateViews();
			// When the selection is past the end of the list, it only moves the pager to item 0
			// and skips the editor resync.
			if (host.selectedIndex >= NoteComponent.noteContents.size())
				host.pager.setCurrentItem(0);
			else {
				// Text set here is the stored note's, not an edit.
				host.updatingText = true;
				for (EditText editor : host.editors) {
					int i = editor.getId();
					// An id of -1, or any id beyond the list, blanks the editor.
					if (i < NoteComponent.noteContents.size() && i >= 0) {
						String shown = editor.getText().toString();
						String stored = (String) NoteComponent.noteContents.get(i);
						// Text is set only when it differs, so an editor whose text already
						// matches the stored note is left untouched.
						if (!shown.equals(stored)) {
							editor.setText(stored);
						}
					} else {
						editor.setText("");
					}
				}
				host.updatingText = false;
				super.handleMessage(msg);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
