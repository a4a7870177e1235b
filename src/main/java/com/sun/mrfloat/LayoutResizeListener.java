/*
 * One-shot layout listener that measures the new screen size through the owner's proxy view and
 * rescales every floating window to fit it. It first shows the proxy at 0,0 with the last known
 * size and unregisters itself, then reads the proxy's laid-out width and height into screenSize.
 * When an earlier size is known, each window's position is scaled proportionally; its size is
 * kept, halved or made full width or height, and the window is pushed back inside the screen. The
 * proxy is hidden at the end.
 */
package com.sun.mrfloat;

import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.sun.mrfloat.core.ErrorReporter;

import java.util.ArrayList;

final class LayoutResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    LayoutResizeListener(ViewManager owner, Point screenSize, Point oldScreenSize) {
        this.owner = owner;
        this.screenSize = screenSize;
        this.originalSize = oldScreenSize;
    }

    @Override
    public final void onGlobalLayout() {
        try {
            // The listener is removed right after the proxy is shown, so the rescale runs on one
            // layout pass only.
            owner.showProxy(0, 0, screenSize.x, screenSize.y, true, null);
            com.sun.mrfloat.core.AdapterUtil.removeGlobalLayoutListener(owner.proxyView
                    .getViewTreeObserver(), this);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }

        try {
            // screenSize is written in place, so every other holder of this Point object sees the
            // new size.
            screenSize.x = owner.getProxyWidth();
            screenSize.y = owner.getProxyHeight();
            // Without an earlier size there is nothing to scale from, so only the new size is
            // recorded.
            if (this.originalSize != null) {
                // scale every window from the old screen size to the new one
                for (BaseComponent view : (ArrayList<BaseComponent>) owner.windows) {
                    try {
                        // A minimized window is moved through its minimized view. Its saved
                        // restore bounds are scaled by the same rules but are not applied yet.
                        if (view.isMinimized()) {
                            View child = view.getMinimizedView();
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) child
                                    .getLayoutParams();
                            // Position scales by the ratio of the two sizes: x 100 on a 1080-wide
                            // screen that becomes 1920 wide gives 100 / 1080 * 1920 = 177.7,
                            // truncated to 177.
                            params.x = (int) ((float) params.x
                                    / this.originalSize.x * this.screenSize.x);
                            params.y = (int) ((float) params.y
                                    / this.originalSize.y * this.screenSize.y);
                            owner.windowManager.updateViewLayout(child, params);
                            owner.animateToEdge(view);
                            view.savedX = (int) ((float) view.savedX
                                    / this.originalSize.x * this.screenSize.x);
                            view.savedY = (int) ((float) view.savedY
                                    / this.originalSize.y * this.screenSize.y);
                            // Sizes include borderWidth. A width smaller than the old screen that
                            // still fits the new one is kept, except an exact half width, which
                            // becomes half of the new width; any other width becomes the full new
                            // width. With border 10, old 1080 and new 1920, a width of 550 (550 -
                            // 10 = 540, half of 1080) becomes 960 + 10 = 970.
                            if ((view.savedWidth < this.originalSize.x)
                                    && (view.savedWidth <= this.screenSize.x
                                            + view.borderWidth)) {
                                if (view.savedWidth - view.borderWidth == this.originalSize.x / 2) {
                                    view.savedWidth = this.screenSize.x / 2
                                            + view.borderWidth;
                                }
                            } else {
                                view.savedWidth = this.screenSize.x
                                        + view.borderWidth;
                            }
                            if ((view.savedHeight < this.originalSize.y)
                                    && (view.savedHeight <= this.screenSize.y
                                            + view.borderWidth)) {
                                if (view.savedHeight - view.borderWidth == this.originalSize.y / 2) {
                                    view.savedHeight = this.screenSize.y / 2
                                            + view.borderWidth;
                                }
                            } else {
                                view.savedHeight = this.screenSize.y
                                        + view.borderWidth;
                            }
                            // A window reaching past the right edge is shifted left so it ends at
                            // the screen width plus the border: x 1500 with width 970 on a
                            // 1920-wide screen gives x = 1920 - 970 + 10 = 960.
                            if (view.savedX + view.savedWidth > this.screenSize.x) {
                                view.savedX = this.screenSize.x - view.savedWidth
                                        + view.borderWidth;
                            }
                            if (view.savedY + view.savedHeight > this.screenSize.y) {
                                view.savedY = this.screenSize.y - view.savedHeight
                                        + view.borderWidth;
                            }
                        } else {
                            // Open windows get the same position, size and edge rules, applied
                            // directly to their own window layout params.
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view
                                    .getLayoutParams();
                            params.x = (int) ((float) params.x
                                    / this.originalSize.x * this.screenSize.x);
                            params.y = (int) ((float) params.y
                                    / this.originalSize.y * this.screenSize.y);
                            if ((params.width < this.originalSize.x)
                                    && (params.width <= this.screenSize.x
                                            + view.borderWidth)) {
                                if (params.width
                                        - view.borderWidth == this.originalSize.x / 2) {
                                    params.width = this.screenSize.x
                                            / 2 + view.borderWidth;
                                }
                            } else {
                                params.width = this.screenSize.x
                                        + view.borderWidth;
                            }
                            if ((params.height < this.originalSize.y)
                                    && (params.height <= this.screenSize.y
                                            + view.borderWidth)) {
                                if (params.height
                                        - view.borderWidth == this.originalSize.y / 2) {
                                    params.height = this.screenSize.y
                                            / 2 + view.borderWidth;
                                }
                            } else {
                                params.height = this.screenSize.y
                                        + view.borderWidth;
                            }
                            if (params.x + params.width > this.screenSize.x) {
                                params.x = this.screenSize.x
                                        - params.width + view.borderWidth;
                            }
                            if (params.y + params.height > this.screenSize.y) {
                                params.y = this.screenSize.y
                                        - params.height + view.borderWidth;
                            }
                            owner.windowManager.updateViewLayout(view, params);
                        }
                    } catch (Error | Exception e) {
                        // A failure on one window is reported, and the loop moves on to the next
                        // window.
                        ErrorReporter.report();
                    }
                }

            }
            // The proxy was shown only for measuring, so it is hidden once every window has been
            // handled.
            owner.hideProxy();
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return;
    }

    final Point originalSize;
    final ViewManager owner;
    final Point screenSize;
}
