/*
 * Every field is final and set only in the constructor, so a Stroke's fields cannot be reassigned
 * once built; color and width are stored as ints beside the Paint, the Path and the float bounds.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke of a PaintCanvas: its path, the paint it was drawn with, its color and width,
 * and the bounds of its touch points.
 */
final class Stroke {
	final PaintCanvas owner;
	final int color;
	final int width;
	final Path path;
	final float left, top, right, bottom;
	final Paint paint;

	Stroke(PaintCanvas owner, int color, int width, Path path, float left, float top, float right,
			float bottom, Paint paint) {
		this.owner = owner;
		this.color = color;
		this.width = width;
		this.path = path;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.paint = paint;
	}
}
