/*
 * Draws a sample curve in the chosen stroke colour and width on the chosen background; the caller
 * sets its three fields and then invalidates it.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

public final class StrokePreview extends View {
	int color;
	int strokeWidth;
	int backgroundColor;
	Path path = new Path();
	Paint paint = new Paint();

	public StrokePreview(Context context) {
		super(context);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			Path path = this.path;
			
			try {
				int width = this.getWidth();
				int height = this.getHeight();
				path.reset();
				// The curve runs from a quarter of the height on the left to half height on the
				// right: at 300 by 80 it gives start (0,20), controls (100,20) and (200,80), end
				// (300,40).
				path.moveTo(0, height / 4);
				path.cubicTo(width / 3, height / 4, width * 2 / 3, height, width, height / 2);		
			} catch (Error | Exception e) {
				ErrorReporter.logError();
			}
			
			canvas.drawColor(this.backgroundColor);
			this.paint.setColor(this.color);
			this.paint.setStrokeWidth(this.strokeWidth);
			canvas.drawPath(this.path, this.paint);
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}
}
