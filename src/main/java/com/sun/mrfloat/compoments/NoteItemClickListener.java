/*
 * Opens the note tapped in the list. It selects that position in the host, refreshes the pager
 * adapter so its pages reflect the new selection, then switches the host to the editor; failures
 * are reported, not thrown.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;

final class NoteItemClickListener
    implements AdapterView.OnItemClickListener {

  final NoteComponent host;

  NoteItemClickListener(NoteComponent noteComponent) {
    host = noteComponent;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    try {
      host.selectNote(position);
      host.pager.getAdapter().notifyDataSetChanged();
      host.showEditor();
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }
}
