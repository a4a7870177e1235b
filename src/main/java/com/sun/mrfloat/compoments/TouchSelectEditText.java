/*
 * An edit field that turns every touch event into a cursor move and consumes it.
 * dispatchTouchEvent maps the touch point, shifted by the current scroll, to a line and then to a
 * character offset, and collapses the selection there. It never passes events on, so the standard
 * touch handling does not run, and a failure still reports the event as handled.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.text.Layout;
import android.view.MotionEvent;

import com.sun.mrfloat.widget.EditText;

final class TouchSelectEditText extends EditText {

    final CalculatorView owner;

    TouchSelectEditText(CalculatorView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        try {
            super.ensureLayout();
            Layout layout = super.getLayout();
            int line = layout.getLineForVertical((int) event.getY() + super.getScrollY());
            int offset = layout.getOffsetForHorizontal(line,
                    (int) event.getX() + super.getScrollX());
            super.setSelection(offset, offset);
            return true;
        } catch (Exception e) {
        }

        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
