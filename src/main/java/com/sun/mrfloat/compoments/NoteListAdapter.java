/*
 * Builds the rows of the note title list. Each row is a NoteItemView wrapping an inflated
 * note_item_layout, with the note title placed in that layout's single-line text view.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class NoteListAdapter
    extends ArrayAdapter {

  final NoteComponent host;

  NoteListAdapter(NoteComponent noteComponent, Context context) {
    super(context, android.R.layout.simple_list_item_1);
    host = noteComponent;
  }

  @Override
  public final View getView(int position, View lastView, ViewGroup parent) {
    View result = lastView;
    try {
      // Only a new row gets the layout inflated and its more-button tinted. Recycled rows already
      // contain it, which is why the steps below reach it through child 0.
      if (result == null) {
        result = new NoteItemView(this, host.service);
        View view = View.inflate(host.service, R.layout.note_item_layout, (ViewGroup) result);
        view.setBackgroundColor(Color.TRANSPARENT);
        ((ImageView) view.findViewById(R.id.note_item_layout_more_btn)).
            setColorFilter(-12999038);
      }
      // Items are cast to String, so only title strings may be added to this adapter.
      String title = (String) getItem(position);
      TextView text = (TextView) (((ViewGroup) result).getChildAt(0).
          findViewById(R.id.note_item_layout_text));
      text.setText(title);
      text.setSingleLine();
      // The id is set to the position so that NoteItemView can compare it with the selected index
      // when it draws.
      result.setId(position);
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
    return result;
  }
}
