/*
 * Note editor that draws a ruled line under every text line before drawing the text. The lines
 * fill the whole view height, or extend further when the text is longer. The line colour follows
 * the applied text colour with its alpha reduced.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.EditText;

final class LinedEditText
    extends EditText {

  final NoteComponent host;
  private Rect bounds = new Rect();
  private Paint linePaint = new Paint();

  public LinedEditText(NoteComponent noteComponent, Context context) {
    super(context);
    host = noteComponent;
    linePaint.setAntiAlias(true);
    linePaint.setStyle(Paint.Style.FILL);
    setWillNotDraw(false);
    applyStyle();
  }

  @Override
  public final void applyColor(int value) {
    // The mask clears alpha bits outside 0x77, so opaque white 0xFFFFFFFF gives lines of
    // 0x77FFFFFF.
    linePaint.setColor(0x77FFFFFF & value);
    super.applyColor(value);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // draw line
    try {
      // This is enough lines to fill the view; for example, a height of 600 with a line height of
      // 50 gives 12. Text with more lines raises the count to its own line count.
      int count = getHeight() / getLineHeight();
      // respect original content
      if (getLineCount() > count) {
        count = getLineCount();
      }
      int baseline = getLineBounds(0, bounds);
      // for each line, draw a line
      for (int counter = 0; counter < count; counter++) {
        // Counting starts at the first line's baseline, and each rule sits one pixel below its
        // baseline, stepping down by the line height.
        canvas.drawLine(bounds.left, baseline + 1, bounds.right, baseline + 1, linePaint);
        baseline += getLineHeight();
      }
    } catch (Exception | Error e) {
      ErrorReporter.report();
    }
    super.onDraw(canvas);
  }
}
