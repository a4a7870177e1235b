/*
 * Overlay view that draws where a window will go while it is moved or resized. It draws either a
 * rounded translucent rectangle or, when the snapshot setting is on, a scaled, faded image of the
 * window itself. updateBounds stores the target rectangle, can snap it to the whole, halves or
 * quarters of this view's own size, and redraws; the getters read the result back. A window passed
 * as the snapshot has its drawing cache enabled while shown and disabled when replaced or cleared.
 * Any touch removes the overlay from the window manager.
 */
package com.sun.mrfloat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class MovingProxyView extends View {
    public MovingProxyView(ViewManager owner, WS service) {
        super(service);
        this.owner = owner;
        try {
            this.service = service;
            Resources res = getResources();
            // The color field starts at -1 from its initializer, so the resource color is always
            // loaded here.
            if (this.color == -1)
                this.color = res.getColor(R.color.COLOR_MOVINGPROXY);
            this.cornerRadius = res
                    .getDimensionPixelSize(R.dimen.BasicWindowView_ROUND);
            this.paint = new Paint();
            this.paint.setColor(this.color);
            this.paint.setAntiAlias(true);
        } catch (Error | Exception e) {
            ErrorReporter.report();

        }
    }

    public final int getProxyX() {
        return this.proxyX;
    }

    public final void updateBounds(int x, int y, int w, int h, int xMedian, int yMedian, boolean bind,
            BaseComponent snapshot) {
        try {
            // The previous window's cache is turned off only when a different window replaces it,
            // so repeated calls with the same window keep its cache.
            if (this.snapshotView != snapshot && this.snapshotView != null) {
                this.snapshotView.setDrawingCacheEnabled(false);
            }
            this.snapshotView = snapshot;
            if (snapshot != null) {
                if (this.service
                        .getSettings()
                        .getBoolean(
                                com.sun.mrfloat.core.BooleanKey.KEY_BASIC_WINDOW_MOVING_SNAPSHOT)) {
                    snapshot.setDrawingCacheEnabled(true);
                    snapshot.buildDrawingCache();
                }
            }
            this.proxyX = x;
            this.proxyY = y;
            // A width or height of zero or less keeps the previous value, so callers can move the
            // rectangle without resizing it.
            if (w > 0)
                this.proxyWidth = w;
            if (h > 0)
                this.proxyHeight = h;

            // Snapping is measured against this view's own laid-out size.
            int displayWidth = getWidth();
            int displayHeight = getHeight();

            if (bind) {
                // snap to full screen, halves or quarters when near the edges
                boolean left = xMedian < ViewManager.attachBoundary;
                boolean top = yMedian < ViewManager.attachBoundary;
                boolean bottom = yMedian > displayHeight
                        - ViewManager.attachBoundary;
                boolean right = xMedian > displayWidth
                        - ViewManager.attachBoundary;
                // A rectangle that nearly covers the view on both axes fills it, whatever the
                // anchor is.
                if ((this.proxyWidth > (displayWidth - ViewManager.attachBoundary))
                        && (this.proxyHeight > displayHeight
                                - ViewManager.attachBoundary)) {
                    this.proxyX = 0;
                    this.proxyWidth = displayWidth;
                    this.proxyY = 0;
                    this.proxyHeight = displayHeight;
                } else if (left && top) {
                    this.proxyX = 0;
                    this.proxyY = 0;
                    this.proxyHeight = displayHeight / 2;
                    this.proxyWidth = displayWidth / 2;
                } else if (left && bottom) {
                    this.proxyX = 0;
                    this.proxyY = displayHeight / 2;
                    this.proxyHeight = displayHeight / 2;
                    this.proxyWidth = displayWidth / 2;
                } else if (right && bottom) {
                    this.proxyX = displayWidth / 2;
                    this.proxyY = displayHeight / 2;
                    this.proxyHeight = displayHeight / 2;
                    this.proxyWidth = displayWidth / 2;
                } else if (right && top) {
                    this.proxyX = displayWidth / 2;
                    this.proxyY = 0;
                    this.proxyHeight = displayHeight / 2;
                    this.proxyWidth = displayWidth / 2;
                } else if (left) {
                    this.proxyX = 0;
                    this.proxyY = 0;
                    this.proxyHeight = displayHeight;
                    this.proxyWidth = displayWidth / 2;
                } else if (right) {
                    this.proxyX = displayWidth / 2;
                    this.proxyY = 0;
                    this.proxyHeight = displayHeight;
                    this.proxyWidth = displayWidth / 2;
                } else if (top) {
                    this.proxyX = 0;
                    this.proxyY = 0;
                    this.proxyHeight = displayHeight / 2;
                    this.proxyWidth = displayWidth;
                } else if (bottom) {
                    this.proxyX = 0;
                    this.proxyY = displayHeight / 2;
                    this.proxyHeight = displayHeight / 2;
                    this.proxyWidth = displayWidth;
                }
                // Whether or not a snap happened, the size is clamped to the view, and the
                // rectangle moves back to the origin on any axis where it was too large.
                if (this.proxyHeight > displayHeight) {
                    this.proxyHeight = displayHeight;
                    this.proxyY = 0;
                }
                if (this.proxyWidth > displayWidth) {
                    this.proxyWidth = displayWidth;
                    this.proxyX = 0;
                }
            }
            invalidate();

        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    /**
     * Uses the rectangle's center as the snap anchor: x 100 with width 200 gives an xMedian of
     * 200.
     */
    public final void updateBounds(int x, int y, int w, int h, boolean bind,
            BaseComponent snapshot) {
        updateBounds(x, y, w, h, x + w / 2, y + h / 2, bind, snapshot);
    }

    public final int getProxyY() {
        return this.proxyY;
    }

    public final int getProxyWidth() {
        return this.proxyWidth;
    }

    public final int getProxyHeight() {
        return this.proxyHeight;
    }

    /**
     * Disables the window's drawing cache and forgets the window, so later draws use the plain
     * rectangle.
     */
    public final void clearSnapshot() {
        try {
            if (this.snapshotView != null) {
                this.snapshotView.setDrawingCacheEnabled(false);
                this.snapshotView = null;
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            if (this.snapshotView != null) {
                // The AND masks the alpha byte with 0xAA and keeps the color bits, so an opaque
                // 0xFF336699 becomes 0xAA336699.
                this.paint.setColor(this.snapshotView.getColor() & 0xAAFFFFFF);
            } else {
                this.paint.setColor(this.color);
            }
            if (this.snapshotView != null) {
                if (this.service
                        .getSettings()
                        .getBoolean(
                                com.sun.mrfloat.core.BooleanKey.KEY_BASIC_WINDOW_MOVING_SNAPSHOT)) {
                    int w = this.snapshotView.getWidth();
                    int h = this.snapshotView.getHeight();
                    // Maps the window's own pixel size onto the proxy rectangle. A 400 by 300
                    // window drawn into 800 by 600 scales by 2 on both axes, after the origin
                    // moves to the proxy corner.
                    canvas.translate(this.proxyX, this.proxyY);
                    canvas.scale((float) this.proxyWidth / w, (float) this.proxyHeight / h, 0, 0);
                    // 4: layer with alpha channel
                    canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas
                            .getHeight(), 200, 4);
                    try {
                        // Drawing the cached bitmap is guarded on its own, so if it fails the tint
                        // is still drawn. The bitmap and tint go into a layer with alpha 200 of
                        // 255.
                        Bitmap bitmap = this.snapshotView.getDrawingCache();
                        canvas.drawBitmap(bitmap, 0, 0, this.paint);
                    } catch (Error | Exception e) {
                        ErrorReporter.report();
                    }
                    // The tint is drawn in window coordinates, w by h, so the scale stretches it
                    // over the proxy rectangle.
                    canvas.drawRect(0, 0, w, h, this.paint);
                    return;
                }

            }
            // In plain mode, draws a rounded rectangle at the proxy bounds with the corner radius
            // taken from resources.
            this.bounds.set(this.proxyX, this.proxyY, this.proxyX
                    + this.proxyWidth, this.proxyY + this.proxyHeight);
            canvas.drawRoundRect(this.bounds, this.cornerRadius,
                    this.cornerRadius, this.paint);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            this.service.getViewManager().getWindowManager().removeView(this);
            clearSnapshot();
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return false;
    }

    private int cornerRadius;

    private int color = -1;

    private Paint paint;
    private RectF bounds = new RectF();
    /**
     * The proxy rectangle is kept in this view's coordinates; updateBounds sets it and onDraw
     * draws it.
     */
    private int proxyHeight;
    private int proxyWidth;
    private int proxyX;
    private int proxyY;
    final ViewManager owner;
    private WS service;
    /**
     * The window whose drawing cache feeds the snapshot, or null when the plain rectangle is
     * drawn.
     */
    private BaseComponent snapshotView;
}
