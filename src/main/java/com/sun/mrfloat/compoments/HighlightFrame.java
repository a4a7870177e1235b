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

/**
 * Square view of side size that paints a shadowed frame shape; item frames also paint a colored
 * corner triangle.
 */
final class HighlightFrame 
extends FrameLayout {

	public HighlightFrame(MainWindow ctx, Context context, int size, int shadowConner, int padding, int shadowSize, boolean isItem) {
		super(context);
		owner = ctx;
		try {
			setWillNotDraw(false);
			Resources r = context.getResources();

			int lineWidth = Math.max(1, r.getDimensionPixelSize(R.dimen.MainWindow_Line_Width));
			this.size = size;

			isItem_ = isItem;
			p = new Paint();
			p.setAntiAlias(true);
			p.setStrokeWidth(lineWidth);
			p.setStrokeJoin(Paint.Join.ROUND);
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setPathEffect(new CornerPathEffect(r.getDimensionPixelSize(R.dimen.MainWindow_Corner)));
			
			// The outline is a square inset by shadowConner and shortened by shadowSize on the
			// right and bottom, with its top-left corner cut diagonally by padding. For example,
			// size 100, shadowSize 4, shadowConner 2 and padding 10 give edges at 2 and 94 and a
			// cut from (2,12) to (12,2).
			int left = shadowConner;
			int top = shadowConner;
			int right = size - shadowSize - shadowConner;
			int bot = size - shadowSize - shadowConner;
			int middleX = left+padding;
			int middleY = top+padding;
			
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

			// This is the triangle cut off the outline's corner, and only item frames draw it.
			if (isItem_ && grid == null) {
				grid = new Paint();
				grid.setAntiAlias(true);
				grid.setStrokeJoin(Paint.Join.ROUND);
				grid.setStrokeCap(Paint.Cap.ROUND);
				grid.setPathEffect(new CornerPathEffect(r.getDimensionPixelSize(R.dimen.MainWindow_Corner)));
				pathGrid = new Path();
				pathGrid.reset();
				pathGrid.moveTo(left, top);
				pathGrid.lineTo(left, middleY);
				pathGrid.lineTo(middleX, top);
				pathGrid.lineTo(left, top);
				pathGrid.close();
			}
			
			this.shadowSize = shadowSize;

		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	private void updateView(View view, int color, boolean storeColor, boolean deleteLine) {
		try {
			// setGrayed passes false so the color stored by setItemColor survives and can be
			// restored.
			if (storeColor) currentColor = color;
			// Item frames keep a white outline, and their color goes only to the corner triangle.
			p.setColor(isItem_ ? Color.WHITE : color);

			if (grid != null) grid.setColor(color);

			view.invalidate();

			TextView nameView = (TextView)view.findViewById(R.id.items_name);
			// White text is shown gray instead.
			nameView.setTextColor(color == Color.WHITE ? Color.GRAY : color);

			Paint paint = nameView.getPaint();
			// setFlags replaces every flag, so each branch clears the other's state and
			// anti-aliasing is set again below.
			if (deleteLine) {
				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else {
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			}
			paint.setAntiAlias(true);

		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	public final void setItemColor(View view, int color) {
		updateView(view, color, true, false);
	}

	public final void setGrayed(View view, boolean gray) {
		try {
			if (gray) {
				// A grayed row gets a gray color, a struck-through name and a desaturated icon.
				updateView(view, 0xFFAFAFAF, false, true);
			}
			else {
				updateView(view, currentColor, false, false);
			}

			ImageView imageView = (ImageView)view.findViewById(R.id.items_icon);
			if (gray) {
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
			// The shadow bitmaps are cached on the owner and shared by all its frames, so they
			// must all use the same size, shadowSize and shape.
			if (owner.iconBitmap == null) {
				owner.iconBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
				Canvas canv = new Canvas(owner.iconBitmap);

				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setStrokeJoin(Paint.Join.ROUND);
				p.setStrokeCap(Paint.Cap.ROUND);
				p.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.MainWindow_Corner)));
				p.setAlpha(0x28);

				// Shadow layers, fading out with increasing offset
				for (int i = shadowSize; i > 0; --i) {
					// Alpha grows as the offset shrinks. With shadowSize 4, offsets 4, 3, 2 and 1
					// get alpha 16, 47, 79 and 111. setColor overrides the earlier setAlpha, and a
					// shadowSize of 0 skips the loop, so there is no division by zero.
					p.setColor(0x7F7F7F | (((shadowSize - i) * 127 / shadowSize + 0x10) << 24));
					canv.translate(i, i);
					canv.drawPath(path, p);
					canv.translate(-i, -i);
				}
			}

			// This is the field paint p, because the local paint is out of scope here.
			canvas.drawBitmap(owner.iconBitmap, 0, 0, p);
			canvas.drawPath(path, p);

			if (isItem_) {
				if (owner.gridBitmap == null) {
					owner.gridBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
					Canvas canv = new Canvas(owner.gridBitmap);

					Paint p = new Paint();
					p.setAntiAlias(true);
					p.setStrokeJoin(Paint.Join.ROUND);
					p.setStrokeCap(Paint.Cap.ROUND);
					p.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.MainWindow_Corner)));
					p.setAlpha(0x28);

					for (int i = shadowSize; i > 0; --i) {
						p.setColor(0x7F7F7F | (((shadowSize - i) * 127 / shadowSize + 0x10) << 24));
						canv.translate(i, i);
						canv.drawPath(pathGrid, p);
						canv.translate(-i, -i);
					}
				}

				canvas.drawBitmap(owner.gridBitmap, 0, 0, p);
				canvas.drawPath(pathGrid, grid);
			}
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
		// Runs even when the drawing above failed.
		super.onDraw(canvas);
	}

	final MainWindow owner;

	private Path path = null;
	private Path pathGrid = null;
	private boolean isItem_ = false;
	private Paint p;
	private Paint grid;
	private int size;
	private int shadowSize;
	private int currentColor = Color.BLACK;
}
