/*
 * Renders the menu from FloatMenu's shared fields: bars at itemOffsets with their alpha taken from
 * itemProgress, each label centred in its bar, and a highlight over selectedIndex. onTouchEvent
 * hit-tests the bars and updates selectedIndex, playing a sound when the selection moves to a new
 * item. When the finger lifts it calls dismiss and then onItemSelected. Failures are reported
 * through ErrorReporter rather than thrown.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.SoundPlayer;
import com.sun.mrfloat.trial.R;

/**
 * Draws the menu items and the selection highlight, and turns touches into selection and
 * dismissal.
 */
final class FloatMenuView extends View {
	final FloatMenu owner;
	/**
	 * Reused by every measure and draw call instead of allocating new objects per item.
	 */
	Rect textBounds = new Rect();
	RectF itemRect = new RectF();
	private Paint textPaint;
	private Paint backgroundPaint;
	
	public FloatMenuView(FloatMenu menu, Context context) {
		super(context);
		owner=menu;
		textPaint = new Paint();
		backgroundPaint = new Paint();

		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// FILL_AND_STROKE with this width grows each bar by half the stroke on every side.
		backgroundPaint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.MainWindow_Line_Width));
		// The 0xAF alpha set here is replaced for each item in onDraw.
		backgroundPaint.setColor(0xAF3F3F3F);

		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
	
		// Half the row height in pixels, which is 40 px at density 2.
		textPaint.setTextSize(FloatMenu.itemTextSize / 2);
		//颜色
		textPaint.setColor(0xFFFFFFFF);
	}


	/**
	 * Width of the widest label in pixels, never less than FloatMenu.itemWidth. If measuring
	 * throws, the widest value found so far is returned.
	 */
	public final int measureMaxTextWidth() {
		// Starts at itemWidth so that short labels still get a full-size bar. At density 2 a 150
		// px label gives 192.
		int maxWidth = FloatMenu.itemWidth;

		try {
			for (String s : owner.labels) {
				// Uses the same paint and size as onDraw, so the measured width matches the drawn
				// text.
				textPaint.getTextBounds(s, 0, s.length(), textBounds);

				int tmpWidth = textBounds.width();
				maxWidth = (tmpWidth > maxWidth) ? tmpWidth : maxWidth;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		return maxWidth;
	}

	@Override
	public final void  onDraw(Canvas canvas) {

		try {

			final int centerX = getWidth() / 2;
			final int centerY = getHeight() / 2;

			for (int i = 0; i < owner.labels.length; i++) {
				// Each item has its own try so that one failing item does not stop the others from
				// drawing.
				try {
					int x = owner.itemOffsets[i][0];
					int y = owner.itemOffsets[i][1];

					// An item whose offset is still the view centre is not drawn.
					if (x == centerX && y == centerY) {
						continue;
					}

					
					// Alpha is capped at 255 from above only. The background gets 0.8125 of it, so
					// 255 gives 207.
					int value = Math.min(
							(int) (255 * owner.itemProgress[i]), 0xFF);
					backgroundPaint.setAlpha((int) (value * 0.8125f));

					// The bar spans windowWidth from x and is itemTextSize minus padding tall,
					// centred on y.
					itemRect.set(x, y - FloatMenu.itemTextSize / 2 + FloatMenu.padding / 2, x
							+ owner.windowWidth, y + FloatMenu.itemTextSize / 2
							- FloatMenu.padding / 2);
					canvas.drawRoundRect(itemRect, FloatMenu.itemRound, FloatMenu.itemRound, backgroundPaint);//绘制背景
					
					
					// The text gets the full value, so it is more opaque than its bar.
					textPaint.setAlpha(value);
					// The text bounds give the height used to centre the baseline on y.
					textPaint.getTextBounds(owner.labels[i], 0, owner.labels[i].length(), textBounds);
				
					//绘制文本
					canvas.drawText(owner.labels[i],
							x + owner.windowWidth / 2,
							(y + textBounds.height() / 2), textPaint);


			
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			}
			

			// 画选中背景,显示于文本上
			if (!owner.closing && !owner.starting && owner.selectedIndex >= 0) {
				// Drawn after the loop so the highlight covers the selected text. It reuses backgroundPaint
				// with whatever alpha backgroundPaint was last given.
				int selX = owner.itemOffsets[owner.selectedIndex][0];
				int selY = owner.itemOffsets[owner.selectedIndex][1];
				itemRect.set(selX, selY - FloatMenu.itemTextSize / 2
						+ FloatMenu.padding / 2, selX + owner.windowWidth, selY
						+ FloatMenu.itemTextSize / 2 - FloatMenu.padding / 2);
				canvas.drawRoundRect(itemRect, FloatMenu.itemRound, FloatMenu.itemRound, backgroundPaint);
			}

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final boolean  onTouchEvent(MotionEvent event) {

		try {

			final int action = event.getActionMasked();

			// 渐出动画中,忽略所有事件
			if (owner.closing) {
				// Returning false while closing leaves the events unconsumed.
				return false;
			}

			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// Cancel or outside dismisses only during the open animation or a move. The event
				// is consumed either way.
				if (owner.starting||owner.moving) {
					owner.dismiss();
				}
				return true;
			}

			// 本地坐标系
			float x = event.getX();
			float y = event.getY();

			// Stays -1 when the point lies on no bar, including the padding around the bars.
			int index = -1;
			// The first hit wins. Bounds are strict, and the vertical band is the full
			// itemTextSize, taller than the drawn bar.
			for (int i = 0; i < owner.labels.length; i++) {
				int left = owner.itemOffsets[i][0];
				int centerY = owner.itemOffsets[i][1];
				if (left < x && x < left + owner.windowWidth && centerY - FloatMenu.itemTextSize / 2 < y
						&& y < centerY + FloatMenu.itemTextSize / 2) {
					index = i;
					break;
				}
			}

			// The sound plays only when the finger moves onto a different item. Leaving all items
			// clears the selection silently.
			if (index < 0 || owner.selectedIndex == index) {
				owner.selectedIndex = index;
				owner.menuView.invalidate();
			} else {
				SoundPlayer.play(owner.service);
				owner.selectedIndex = index;
				owner.menuView.invalidate();
			}

			// Dismissal starts before the selection callback. The index is reset afterwards so the
			// next gesture starts unselected.
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				// 渐出
				owner.dismiss();
				// dismiss has already started the fade-out, and moving stays true, so a subclass
				// reopening the menu here is stopped by the check in showMenu.
				if (owner.selectedIndex >= 0) {
					owner.onItemSelected(owner.selectedIndex);
				}
				owner.selectedIndex = -1;

			}

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		// Every event is consumed, so a down on the menu keeps the rest of the gesture coming to
		// this view.
		return true;
	}
}
