/*
 * Draws a ZXing BitMatrix as a grid of filled squares, centred in the view and scaled to the
 * largest whole-pixel box size that fits. Nothing in this class sets matrix to anything but null,
 * and while it is null onDraw draws nothing.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class MatrixView extends View {
    com.google.zxing.common.BitMatrix matrix;
    Paint paint;
    String text = "";
    Rect clipBounds = new Rect();

    public MatrixView(Context context) {
        super(context);
        try {
            matrix = null;
            text = null;
            paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            if (matrix != null) {
                canvas.getClipBounds(clipBounds);
                int canvasWidth = clipBounds.width();
                int canvasHeight = clipBounds.height();

                int matrixSize = matrix.getHeight();
                // The shorter side and the matrix height are used for both axes, so the matrix is
                // treated as square. Integer division rounds down: a 300x400 area and a 29-module
                // matrix give 10-pixel boxes. A zero-height matrix divides by zero, and the catch
                // below reports it.
                int boxSize = (canvasWidth < canvasHeight ? canvasWidth : canvasHeight) / matrixSize;
                // The leftover space is split evenly. In the example above, 400 - 290 = 110 gives
                // offsetY 55, and 300 - 290 = 10 gives offsetX 5.
                int offsetY = (canvasHeight - boxSize * matrixSize) / 2;
                int offsetX = (canvasWidth - boxSize * matrixSize) / 2;
                for (int x = 0; x < matrixSize; x++) {
                    for (int y = 0; y < matrixSize; y++) {
                        if (matrix.get(x, y)) {
                            canvas.drawRect(offsetX + x * boxSize, offsetY + y * boxSize,
                                    offsetX + (x + 1) * boxSize, offsetY + (y + 1) * boxSize,
                                    paint);
                        }
                    }
                }
            }
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }
}
