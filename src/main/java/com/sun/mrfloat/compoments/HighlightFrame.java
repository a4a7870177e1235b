/*
 * Draws a highlight frame: a shape inset from a square of side size with its top-left corner cut
 * off, a cached drop shadow under it, and, for item frames, a small triangle tag filling the cut
 * corner. The constructor builds the paths and paints once. onDraw lazily renders the shadows into
 * bitmaps kept on the owning MainWindow, so every frame of that owner reuses whichever one was
 * drawn first. setItemColor stores a color and recolors the paints and the passed view's name
 * text. setGrayed switches between a fixed gray with struck-through text and a desaturated icon,
 * and the stored color.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class HighlightFrame 
extends FrameLayout {

	public HighlightFrame(MainWindow owner, Context context, int size, int inset, int tagSize, int shadowSize, boolean isItem) {
		super(context);
		this.owner = owner;
		try {
			// FrameLayout skips onDraw by default; without this the shape and shadows would never
			// be painted.
			setWillNotDraw(false);
			Resources r = context.getResources();

			// Clamped to at least one pixel so the stroke width never drops to 0.
			int lineWidth = Math.max(1, r.getDimensionPixelSize(R.dimen.MainWindow_Line_Width));
			this.size = size;

			this.isItem = isItem;
			outlinePaint = new Paint();
			outlinePaint.setAntiAlias(true);
			outlinePaint.setStrokeWidth(lineWidth);
			outlinePaint.setStrokeJoin(Paint.Join.ROUND);
			outlinePaint.setStrokeCap(Paint.Cap.ROUND);
			outlinePaint.setPathEffect(new CornerPathEffect(r.getDimensionPixelSize(R.dimen.MainWindow_Corner)));
			
			// The outline is a square moved in by inset and shortened by shadowSize on the
			// right and bottom, with its top-left corner cut diagonally by tagSize. For example,
			// size 100, shadowSize 4, inset 2 and tagSize 10 give edges at 2 and 94 and a
			// cut from (2,12) to (12,2).
			int left = inset;
			int top = inset;
			int right = size - shadowSize - inset;
			int bot = size - shadowSize - inset;
			int middleX = left+tagSize;
			int middleY = top+tagSize;
			
			if (path == null) {
				path = new Path();
				path.reset();
				path.moveTo(left, middleY);
				path.lineTo(left, bot);
				path.lineTo(right, bot);
				path.lineTo(right, top);
				path.lineTo(middleX, top);
				path.lineTo(left, middleY);
				path.close();
			}

			// Only item frames get the tag paint and the triangle path covering the cut corner;
			// updateView checks tagPaint for null, and onDraw touches the tag only when isItem is
			// set.
			if (isItem && tagPaint == null) {
				tagPaint = new Paint();
				tagPaint.setAntiAlias(true);
				tagPaint.setStrokeJoin(Paint.Join.ROUND);
				tagPaint.setStrokeCap(Paint.Cap.ROUND);
				tagPaint.setPathEffect(new CornerPathEffect(r.getDimensionPixelSize(R.dimen.MainWindow_Corner)));
				tagPath = new Path();
				tagPath.reset();
				tagPath.moveTo(left, top);
				tagPath.lineTo(left, middleY);
				tagPath.lineTo(middleX, top);
				tagPath.lineTo(left, top);
				tagPath.close();
			}
			
			this.shadowSize = shadowSize;

		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	/**
	 * Applies color to the paints and to the name text inside view. storeColor decides whether it
	 * becomes the color setGrayed restores, and deleteLine toggles strike-through on the name.
	 */
	private void updateView(View view, int color, boolean storeColor, boolean deleteLine) {
		try {
			if (storeColor) currentColor = color;
			// Item frames keep a white body and show their color only on the tag; other frames put
			// the color on the shape itself.
			outlinePaint.setColor(isItem ? Color.WHITE : color);

			if (tagPaint != null) tagPaint.setColor(color);

			view.invalidate();

			TextView nameView = (TextView)view.findViewById(R.id.items_name);
			// A white color is shown as gray on the name text; any other color is used as is.
			nameView.setTextColor(color == Color.WHITE ? Color.GRAY : color);

			Paint paint = nameView.getPaint();
			// setFlags replaces all flags rather than adding one, so each branch clears what the
			// other set; the else branch removes strike-through.
			if (deleteLine) {
				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else {
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			}
			// Restores anti-aliasing, which the strike-through branch cleared.
			paint.setAntiAlias(true);

		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	/**
	 * Stores color so a later setGrayed(view, false) can bring it back.
	 */
	public final void setItemColor(View view, int color) {
		updateView(view, color, true, false);
	}

	public final void setGrayed(View view, boolean gray) {
		try {
			// Graying does not overwrite currentColor, so ungraying restores the last color given
			// to setItemColor, or black if none was.
			if (gray) {
				updateView(view, 0xFFAFAFAF, false, true);
			}
			else {
				updateView(view, currentColor, false, false);
			}

			ImageView imageView = (ImageView)view.findViewById(R.id.items_icon);
			if (gray) {
				// Saturation 0 turns the icon grayscale; clearing the filter restores its own
				// colors.
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);    
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				imageView.setColorFilter(filter);		
			}
			else {
				imageView.clearColorFilter();
			}

		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {

		try {
			// The shadow bitmap lives on the owner and is built once, so it matches the size,
			// inset, tag size and shadow size of whichever frame drew first; later frames only
			// draw the cached bitmap.
			if (owner.outlineShadowBitmap == null) {
				owner.outlineShadowBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
				Canvas canv = new Canvas(owner.outlineShadowBitmap);

				Paint shadowPaint = new Paint();
				shadowPaint.setAntiAlias(true);
				shadowPaint.setStrokeJoin(Paint.Join.ROUND);
				shadowPaint.setStrokeCap(Paint.Cap.ROUND);
				shadowPaint.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.MainWindow_Corner)));
				shadowPaint.setAlpha(0x28);

				// Shadow layers, fading out with increasing offset
				for (int i = shadowSize; i > 0; --i) {
					// Alpha is (shadowSize - i) * 127 / shadowSize + 16, and layers are drawn from
					// the farthest offset inward. With shadowSize 4, offsets 4, 3, 2 and 1 get
					// alpha 16, 47, 79 and 111. When shadowSize is 0 the loop does not run, so the
					// division is never reached.
					shadowPaint.setColor(0x7F7F7F | (((shadowSize - i) * 127 / shadowSize + 0x10) << 24));
					// Translating back after each layer returns the canvas origin to 0,0 for the
					// next offset.
					canv.translate(i, i);
					canv.drawPath(path, shadowPaint);
					canv.translate(-i, -i);
				}
			}

			// The shadow goes first, then the shape on top of it; drawing the bitmap with
			// outlinePaint also applies that paint's alpha to the shadow.
			canvas.drawBitmap(owner.outlineShadowBitmap, 0, 0, outlinePaint);
			canvas.drawPath(path, outlinePaint);

			if (isItem) {
				// The tag shadow is cached on the owner the same way, for item frames only.
				if (owner.tagShadowBitmap == null) {
					owner.tagShadowBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
					Canvas canv = new Canvas(owner.tagShadowBitmap);

					Paint shadowPaint = new Paint();
					shadowPaint.setAntiAlias(true);
					shadowPaint.setStrokeJoin(Paint.Join.ROUND);
					shadowPaint.setStrokeCap(Paint.Cap.ROUND);
					shadowPaint.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.MainWindow_Corner)));
					shadowPaint.setAlpha(0x28);

					for (int i = shadowSize; i > 0; --i) {
						shadowPaint.setColor(0x7F7F7F | (((shadowSize - i) * 127 / shadowSize + 0x10) << 24));
						canv.translate(i, i);
						canv.drawPath(tagPath, shadowPaint);
						canv.translate(-i, -i);
					}
				}

				canvas.drawBitmap(owner.tagShadowBitmap, 0, 0, outlinePaint);
				// The tag and its shadow are drawn after the main shape, so they cover the cut
				// corner.
				canvas.drawPath(tagPath, tagPaint);
			}
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
		super.onDraw(canvas);
	}

	/**
	 * Holds the shadow bitmaps shared by the frames of this window.
	 */
	final MainWindow owner;

	private Path path = null;
	private Path tagPath = null;
	private boolean isItem = false;
	private Paint outlinePaint;
	private Paint tagPaint;
	private int size;
	private int shadowSize;
	private int currentColor = Color.BLACK;
}
