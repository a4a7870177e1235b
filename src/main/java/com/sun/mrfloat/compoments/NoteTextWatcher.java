/*
 * Copies each edit from a note editor into the shared note lists at the editor's id, and marks
 * that note's path and content as changed.
 */
package com.sun.mrfloat.compoments;

import android.text.Editable;
import android.text.TextWatcher;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.EditText;

final class NoteTextWatcher
    implements TextWatcher {

  final NoteComponent host;
  final EditText editor;

  NoteTextWatcher(NoteComponent noteComponent, EditText editText) {
    host = noteComponent;
    editor = editText;
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    try {
      int id = editor.getId();
      // Negative ids are skipped, so an editor without a note index never writes to the lists.
      if (id >= 0) {
        // While the host is setting the text itself, the change is not treated as a user edit, and
        // nothing is stored or marked.
        if (!host.updatingText) {
          NoteComponent.pathChanged.set(id, true);
          NoteComponent.contentChanged.set(id, true);
          NoteComponent.noteContents.set(id, editor.getText().toString());
        }
      }
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public final void afterTextChanged(Editable s) {}
}
