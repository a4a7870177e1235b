/*
 * List row container that fills its background with the indicating colour when its id equals the
 * host's selected index, and with transparent otherwise. It depends on NoteListAdapter setting
 * each row's id to the row's position.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.sun.mrfloat.core.ErrorReporter;

final class NoteItemView
    extends FrameLayout {

  final NoteListAdapter owner;

  NoteItemView(NoteListAdapter adapter, Context context) {
    super(context);
    owner = adapter;
  }

  @Override
  public final void onDraw(Canvas canvas) {
    try {
      canvas.drawColor(getId() == owner.host.selectedIndex ? NoteComponent.listIndicatingColor : Color.TRANSPARENT);
      super.onDraw(canvas);
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
  }
}
