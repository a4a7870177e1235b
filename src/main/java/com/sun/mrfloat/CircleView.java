/*
 * Draws a filled, anti-aliased circle in the owner's current color, inset by the owner's border
 * width. Any failure while drawing is reported instead of thrown.
 */
package com.sun.mrfloat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class CircleView extends View {
    final BaseComponent owner;
    Paint paint = new Paint();

    CircleView(BaseComponent baseComponent, Context context) {
        super(context);
        this.owner = baseComponent;
        this.paint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            // Half the shorter side is both the center coordinate and the outer radius. A 100x60
            // view gets center (30,30) and radius 30 minus the border width.
            int min = Math.min(getWidth(), getHeight()) / 2;
            this.paint.setColor(this.owner.getColor());
            canvas.drawCircle(min, min, min - this.owner.borderWidth, this.paint);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }
}
