/*
 * Drawing surface that turns single-finger touches into smoothed paths, keeps finished strokes
 * with their bounding boxes, and pans the picture in move mode or during multi-touch. onTouchEvent
 * builds currentPath and its bounds, and finishStroke either appends them as a Stroke or, after a
 * two-finger gesture, hides and later drops them. onDraw paints the background colour, the panel's
 * background bitmap, the strokes (or the cache bitmap while dirty is clear) and the path in
 * progress, all shifted by the pan offset. Commits, undo, clearing, background changes, panning
 * and resizes call scheduleRedraw.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;

public final class PaintCanvas extends View {
	/** Path active during touch event */
	private Path currentPath;

	/** Path that is not drawn live after a multi-touch gesture */
	private Path hiddenPath;

	/** Previous touch event coords */
	private float lastX, lastY;

	/**
	 * Committed Stroke objects in drawing order; drawStrokes paints them in list order so later
	 * strokes cover earlier ones, and undo removes from the end.
	 */
	private ArrayList strokes = new ArrayList();

	/**
	 * Bounding box of the stroke in progress, in canvas coordinates; MAX_VALUE and -MAX_VALUE mark
	 * it empty so the first point sets all four sides.
	 */
	private float minX = Float.MAX_VALUE;

	private float maxX = -Float.MAX_VALUE;

	private float minY = Float.MAX_VALUE;

	private float maxY = -Float.MAX_VALUE;

	/**
	 * Pan offset in pixels: added to the canvas when drawing and subtracted from touch
	 * coordinates, so paths are stored in canvas coordinates.
	 */
	private int offsetX;

	private int offsetY;

	int strokeColor;

	int backgroundColor;

	int strokeWidth;

	final PaintingPage panel;

	Rect clipRect = new Rect();
	
	Paint cachePaint = new Paint();

	Bitmap cache;

	private Paint dotPaint = new Paint();

	public Paint strokePaint;

	RenderThread redrawThread;

	public PaintCanvas(PaintingPage panel, Context c, int strokeColor, int backgroundColor, int strokeWidth) {
		super(c);
		this.panel = panel;
		try {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			this.strokeColor = strokeColor;
			this.backgroundColor = backgroundColor;
			this.strokeWidth = strokeWidth;
			currentPath = new Path();
			strokePaint = createPaint();
		} catch (Exception | Error e) {
			ErrorReporter.logError();
		}
	}

	private void extendBounds(float x, float y) {
		try {
			if (x < minX)
				minX = x;

			if (x > maxX)
				maxX = x;

			if (y < minY)
				minY = y;

			if (y > maxY)
				maxY = y;
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	private Paint createPaint() {
		try {
			Paint paint = new Paint();
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			
			return paint;
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
		
		return new Paint();
	}

	/**
	 * Sets dirty so onDraw draws strokes directly rather than the cache, and starts a new
	 * RenderThread for this canvas on every call.
	 */
	final void scheduleRedraw() {
		try {
			dirty = true;
			redrawThread = new RenderThread(this);
			redrawThread.start();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	public final ArrayList getStrokes() {
		return strokes;
	}

	public final void setStrokeWidth(int width) {
		try {
			strokeWidth = width;
			// A new Paint replaces the old one instead of being changed, so a Paint already handed
			// to a committed Stroke keeps its width; setStrokeColor works the same way.
			strokePaint = createPaint();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	public final void drawStrokes(Canvas canvas, Rect rect) {
		try {
			Iterator iterator = strokes.iterator();
			
			while (iterator.hasNext()) {
				Stroke stroke = (Stroke) iterator.next();
	
				if (stroke.left > rect.right || stroke.right < rect.left || stroke.top > rect.bottom || stroke.bottom < rect.top)
					continue;
	
				// A stroke whose box has collapsed to a single point, as after a tap with no
				// moves, is drawn as a dot with radius half the stroke width, filled by dotPaint's
				// default style.
				if (stroke.left == stroke.right && stroke.top == stroke.bottom) {
					dotPaint.setColor(stroke.color);
					canvas.drawCircle(stroke.left, stroke.top, stroke.width / 2, dotPaint);
				} else {
					canvas.drawPath(stroke.path, stroke.paint);
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	public final int getStrokeWidth() {
		return strokeWidth;
	}

	public final void setStrokeColor(int color) {
		try {
			strokeColor = color;
			strokePaint = createPaint();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	public final void clear() {
		try {
			currentPath.reset();
			strokes.clear();
			scheduleRedraw();
			minX = Float.MAX_VALUE;
			maxX = -Float.MAX_VALUE;
			minY = Float.MAX_VALUE;
			maxY = -Float.MAX_VALUE;
			invalidate();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	public final void setCanvasBackground(int color) {
		try {
			panel.contentView.setBackgroundColor(color);
			backgroundColor = color;
			scheduleRedraw();
			invalidate();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	boolean multiTouch = false;

	public final void finishStroke() {
		try {
			// A second finger ended the drawing: the partial path is marked hidden rather than
			// committed, so onDraw stops drawing it, and move mode is switched off through the
			// panel.
			if (multiTouch) {
				try {
					hiddenPath = currentPath;
					scheduleRedraw();
					invalidate();
				} catch (Error | Exception e) {
					ErrorReporter.logError();
				}
				multiTouch = false;
				panel.setMoveSelected(false);
			} else if (!panel.moveSelected) {
				try {
					this.dirty = true;
				} catch (Exception e) {
					ErrorReporter.logError();
				}

				if (hiddenPath == currentPath) {
					hiddenPath = null;
					currentPath = new Path();
					minX = Float.MAX_VALUE;
					maxX = -Float.MAX_VALUE;
					minY = Float.MAX_VALUE;
					maxY = -Float.MAX_VALUE;
				} else {
					// quadTo only reaches the midpoint of the last two points, so this lineTo
					// carries the path to the final touch point.
					currentPath.lineTo(lastX, lastY);
					strokes.add(new Stroke(this, strokeColor, strokeWidth, currentPath, minX, minY, maxX, maxY, strokePaint));
					// A new Path is made instead of resetting, so the instance passed to the
					// Stroke is never altered afterwards.
					currentPath = new Path();
					minX = Float.MAX_VALUE;
					maxX = -Float.MAX_VALUE;
					minY = Float.MAX_VALUE;
					maxY = -Float.MAX_VALUE;
					scheduleRedraw();
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	public final void discardStroke() {
		try {
			currentPath.reset();
			scheduleRedraw();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	/**
	 * Returns the union of the background bitmap's rectangle and all stroke boxes, cast to int and
	 * then widened by 20 px per side: strokes spanning x 100..300 give left 80, right 320. With no
	 * bitmap and no strokes, left is Integer.MAX_VALUE - 20 and right Integer.MIN_VALUE + 20.
	 */
	public final Rect getBounds() {
		try {
			float left = Float.MAX_VALUE;
			float top = Float.MAX_VALUE;
			float right = -Float.MAX_VALUE;
			float bottom = -Float.MAX_VALUE;
			
			if (panel.backgroundBitmap != null) {
				left = panel.backgroundLeft;
				top = panel.backgroundTop;
				right = panel.backgroundLeft + panel.backgroundBitmap.getWidth();
				bottom = panel.backgroundTop + panel.backgroundBitmap.getHeight();
			}

			Iterator iterator = strokes.iterator();
			
			while (iterator.hasNext()) {
				Stroke stroke = (Stroke) iterator.next();
				
				if (stroke.left < left)
					left = stroke.left;
				
				if (stroke.right > right)
					right = stroke.right;
				
				if (stroke.top < top)
					top = stroke.top;
				
				if (stroke.bottom > bottom)
					bottom = stroke.bottom;
			}
			
			return new Rect((int) left - 20, (int) top - 20, (int) right + 20, (int) bottom + 20);
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
		
		return new Rect(0, 0, 0, 0);
	}

	boolean dirty = true;
	RedrawHandler handler = new RedrawHandler(this);

	@Override
	protected final void onDraw(Canvas canvas) {
		try {
			// After this translate, a bitmap drawn at (-offsetX, -offsetY), like the cache, lands
			// at the view's top-left: offset (30, 10) maps (-30, -10) back to (0, 0).
			canvas.translate(offsetX, offsetY);
			canvas.getClipBounds(clipRect);
			canvas.drawColor(backgroundColor);

			// The background bitmap is drawn only when it overlaps the visible clip at its offset.
			if (panel.backgroundBitmap != null && clipRect.right >= panel.backgroundLeft
					&& panel.backgroundLeft + panel.backgroundBitmap.getWidth() >= clipRect.left && clipRect.bottom >= panel.backgroundTop
					&& panel.backgroundTop + panel.backgroundBitmap.getHeight() >= clipRect.top) {
				canvas.drawBitmap(panel.backgroundBitmap, panel.backgroundLeft, panel.backgroundTop, strokePaint);
			}

			boolean cached = false;

			try {
				if (cache != null && !dirty) {
					canvas.drawBitmap(cache, -offsetX, -offsetY, cachePaint);
					cached = true;
				}
			} catch (Exception ignored) {
			}

			if (!cached)
				drawStrokes(canvas, clipRect);

			if (currentPath != null && strokePaint != null && hiddenPath != currentPath)
				canvas.drawPath(currentPath, strokePaint);
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	@Override
	protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		try {
			scheduleRedraw();
			invalidate();
			super.onSizeChanged(width, height, oldWidth, oldHeight);
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}
	
	float dragStartX = 0;

	float dragStartY = 0;
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		try {
			float x = event.getX(0) - offsetX;
			float y = event.getY(0) - offsetY;
			
			switch (event.getActionMasked()) {
			// No break: a second finger switches to panning and then shares the touch-down
			// handling, which records the drag start.
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch = true;
				panel.setMoveSelected(true);
				
			case MotionEvent.ACTION_DOWN:
				try {
					// A hidden path from the previous multi-touch gesture is replaced and the
					// bounds reset before anything new begins.
					if (hiddenPath == currentPath) {
						hiddenPath = null;
						currentPath = new Path();
						minX = Float.MAX_VALUE;
						maxX = -Float.MAX_VALUE;
						minY = Float.MAX_VALUE;
						maxY = -Float.MAX_VALUE;
					}
					
					if (panel.moveSelected || multiTouch) {
						// move view
						dragStartX = x;
						dragStartY = y;
					} else {
						currentPath.reset();
						currentPath.moveTo(x, y);
						lastX = x;
						lastY = y;
						extendBounds(x, y);
					}
				} catch (Error | Exception e) {
					ErrorReporter.logError();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				try {
					if (panel.moveSelected || multiTouch) {
						// move view
						offsetX = (int) (x - dragStartX + offsetX);
						offsetY = (int) (offsetY + (y - dragStartY));
						scheduleRedraw();
						invalidate();
					} else {
						if (hiddenPath != currentPath) {
							// Each move ends the curve at the midpoint of the last and new points
							// with the last point as control, which smooths the line; nothing is
							// added while the path is hidden.
							currentPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
							lastX = x;
							lastY = y;
							extendBounds(x, y);
						}
					}
				} catch (Error | Exception e) {
					ErrorReporter.logError();
				}
				break;
			// Lifting any finger, primary or secondary, goes through finishStroke; with two
			// fingers down, the first lift is the one that hides the partial path.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				finishStroke();

				break;
			default:
				break;
			}

			invalidate();
			return true;
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
		
		return true;
	}
}
