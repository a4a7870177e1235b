/*
 * Scroll view that passes a touch straight to its content child when the touch's down time falls
 * within 300 ms after the previously recorded one, instead of scrolling. If the child does not
 * consume that touch, it is recorded as a new first touch and scrolled normally.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.sun.mrfloat.core.ErrorReporter;

final class DoubleTapScrollView
    extends ScrollView {

  final NoteComponent host;
  long lastTouchTime = 0;

  DoubleTapScrollView(NoteComponent noteComponent, Context context) {
    super(context);
    host = noteComponent;
  }

  @SuppressWarnings("PMD.EmptyIfStmt")
  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev) {
    boolean result = true;
    try {
      View child = getChildAt(0);
      long downTime = ev.getDownTime();
      boolean handled = false;
      if (downTime - lastTouchTime > 0 && downTime - lastTouchTime <= 300) {
        // The child works in content coordinates, so the scroll offset is added for the child and
        // then removed, because the same event may go on to the parent.
        ev.offsetLocation(0, getScrollY());
        handled = handled | child.dispatchTouchEvent(ev);
        ev.offsetLocation(0, -getScrollY());
      }
      if (handled) {
        return true;
      } else {
        // Events of one gesture share a down time, and this update is skipped when the child took
        // the event. That keeps the rest of a second-tap gesture routed to the child.
        lastTouchTime = downTime;
        try {
          result = super.dispatchTouchEvent(ev);
        } catch (Exception ex) {}
        return result;
      }
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
    return super.dispatchTouchEvent(ev);
  }
}
