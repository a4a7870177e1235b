/*
 * Draws pageCount filled circles of radius 3 dp, 12 dp apart centre to centre, on the view's
 * vertical centre. The setters only store and invalidate and check no range, so a currentPage
 * outside 0 to pageCount - 1 leaves every dot faint.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * A row of dots, one per page, centred in the view; the current page's dot is opaque and the
 * others are faint.
 */
public final class DottedProgressBar extends View {

	int pageCount;
	int currentPage;
	final Paint paint = new Paint();
	final float radius;
	final float spacing;

	public DottedProgressBar(Context context) {
		this(context, null);
	}

	public DottedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		spacing = 12 * density;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	public final void setPageCount(int count) {
		pageCount = count;
		invalidate();
	}

	public final void setCurrentPage(int page) {
		currentPage = page;
		invalidate();
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for one spacing per page, at least one, plus padding, and a height of two dot
		// diameters. At density 2 with 5 pages and no padding that is 120 by 24.
		int width = (int) (spacing * Math.max(pageCount, 1)) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		try {
			float y = getHeight() / 2f;
			// The row is centred: the first dot sits half a spacing in from the row's left end.
			float x = (getWidth() - spacing * pageCount) / 2f + spacing / 2f;
			for (int i = 0; i < pageCount; i++) {
				paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x66FFFFFF);
				canvas.drawCircle(x + spacing * i, y, radius, paint);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
