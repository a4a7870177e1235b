/*
 * A frame layout that draws its owner's colored panel with a soft shadow on the right and bottom,
 * and rounded path corners. The shadow is drawn first, as one rectangle per pixel of the owner's
 * border width. The fill goes on top, then square patches at the two top corners. Size changes are
 * passed to the owner before the framework handles them.
 */
package com.sun.mrfloat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.widget.FrameLayout;

final class RoundedFrameView extends FrameLayout {
    final BaseComponent owner;
    Paint fillPaint = new Paint();
    Paint borderPaint = new Paint();
    Paint shadowPaint = new Paint();

    RoundedFrameView(BaseComponent baseComponent, Context context) {
        super(context);
        this.owner = baseComponent;
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setPathEffect(new CornerPathEffect(this.owner.cornerRadius));
        this.shadowPaint = new Paint();
        this.shadowPaint.setAlpha(40);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.shadowPaint.setPathEffect(new CornerPathEffect(this.owner.cornerRadius));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int width;
        int color = owner.getColor();
        this.fillPaint.setColor(color);
        this.borderPaint.setColor(color);
        // color is reused to hold the drawable width, the view width minus the border. The shadow
        // and fill all use this width and the reduced height.
        color = getWidth() - owner.borderWidth;
        int height = getHeight() - owner.borderWidth;
        int i = owner.borderWidth;
        // shadow layers grow more opaque towards the frame
        while (i > 0) {
            // Layer i is drawn offset by i pixels, with its alpha in the top byte. With
            // borderWidth 4, offsets 4, 3, 2 and 1 get alpha 16, 47, 79 and 111, so the nearest
            // layer is the most opaque.
            width = ((owner.borderWidth - i) * 127) / owner.borderWidth;
            this.shadowPaint.setColor((width + 16) << 24 | 8355711);
            canvas.translate(i, i);
            canvas.drawRect(0.0f, 0.0f, color, height, this.shadowPaint);
            canvas.translate(-i, -i);
            i--;
        }
        // The fill is drawn over the shadows at the origin, so only their offset right and bottom
        // edges stay visible.
        canvas.drawRect(0.0f, 0.0f, color, height, this.fillPaint);
        // Two corner-radius squares, drawn with a paint that has no corner path effect, fill in
        // the top-left and top-right corners of the fill.
        canvas.drawRect(0.0f, 0.0f, owner.cornerRadius, owner.cornerRadius, this.borderPaint);
        width = owner.cornerRadius;
        canvas.drawRect(color - width, 0.0f, color, width, this.borderPaint);
    }

    @Override
    protected final void onSizeChanged(int width, int height, int lastWidth, int lastHeight) {
        // Reports the new size to the owner before passing it to the framework.
        this.owner.updateSize(width, height);
        super.onSizeChanged(width, height, lastWidth, lastHeight);
    }
}
