/*
 * Draws a section separator: a white text label pinned to the bottom of the frame on a filled tab
 * whose right side slopes. The tab path is rebuilt in onDraw only when the label's measured size
 * changes. It is drawn shifted down so its bottom lines up with the frame's bottom.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class SeparatorView 
extends FrameLayout {

	public SeparatorView(MainWindow owner, Context context) {
		super(context);
		this.owner = owner;
		tabPaint.setColor(0xFF9C9C9C);
		tabPaint.setAntiAlias(true);
		tabPaint.setStyle(Paint.Style.FILL);
		tabPaint.setStrokeWidth(0);
		tabPaint.setStrokeJoin(Paint.Join.ROUND);
		tabPaint.setStrokeCap(Paint.Cap.ROUND);
		tabPaint.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.MainWindow_Corner)));
		// -1 never matches a real size, so the first onDraw always builds the path.
		labelHeight = labelWidth = -1;

		try {
			delta = getResources().getDimensionPixelSize(R.dimen.MainWindow_Separator_Tail);
			setBackgroundColor(Color.TRANSPARENT);
			label = new TextView(context);
			// The dimension is already in pixels, so the text size is set in px units to avoid
			// scaling it again.
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.MainWindow_Separator_TextSize));
			addView(label);

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			label.setLayoutParams(lp);
			label.setTextColor(Color.WHITE);

			label.setPadding(owner.padding, owner.padding, owner.padding, owner.padding);

		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	public final void setText(String text) {
		// New text can change the label's size after layout, which makes the next onDraw rebuild
		// the tab.
		label.setText(text);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			int height = getHeight();
			getWidth();

			int childHeight = label.getHeight();
			int childWidth = label.getWidth();

			// Rebuild the tab shape only when the label size changed
			if (labelHeight != childHeight || labelWidth != childWidth) {
				// The bottom edge extends delta past the label and the top edge stops at the label
				// width, giving a slanted right side. For a label 80 by 30 with delta 12, the
				// points are (0,0), (0,30), (92,30) and (80,0).
				int actualWidth = childWidth + delta;
				path.reset();
				path.moveTo(0, 0);
				path.lineTo(0, childHeight);
				path.lineTo(actualWidth, childHeight);
				path.lineTo(actualWidth - delta, 0);
				path.close();

				labelHeight = childHeight;
				labelWidth = childWidth;
			}

			// The path is built with its top at y 0, so it is shifted down by height minus label
			// height to sit behind the bottom-aligned label, then shifted back.
			canvas.translate(0, height - childHeight);
			canvas.drawPath(path, tabPaint);
			canvas.translate(0, childHeight-height);
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
		super.onDraw(canvas);
	}

	final MainWindow owner;
	/**
	 * Reused across draws and reset in place whenever the label size changes.
	 */
	protected Path path = new Path();

	private int delta;
	private TextView label;
	private Paint tabPaint = new Paint();

	private int labelHeight, labelWidth;
}
