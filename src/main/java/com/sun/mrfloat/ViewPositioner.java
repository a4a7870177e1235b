/*
 * One-shot layout listener that places a view inside the option area once sizes are known. It
 * unregisters itself from the option view's observer, then sets the view's frame margins to the
 * requested position. The position is pulled back so the view's right edge stays within
 * screenSize.x and its bottom stays within the option view's height.
 */
package com.sun.mrfloat;

import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.sun.mrfloat.core.ErrorReporter;

final class ViewPositioner implements ViewTreeObserver.OnGlobalLayoutListener {
    ViewPositioner(ViewManager owner, View target, int x, Point screenSize, int y) {
        this.owner = owner;
        this.view = target;
        this.left = x;
        this.screenSize = screenSize;
        this.top = y;
    }

    @Override
    public final void onGlobalLayout() {
        try {

            com.sun.mrfloat.core.AdapterUtil.removeGlobalLayoutListener(owner.optionView
                    .getViewTreeObserver(), this);

            // keep the view inside the option area
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            // For example, left 900 with a view 300 wide on a 1080-wide screen gives a margin of
            // 1080 - 300 = 780; a view that fits keeps left as given.
            params.leftMargin = (this.left + view.getWidth() > screenSize.x) ? (screenSize.x - view
                    .getWidth())
                    : this.left;
            params.topMargin = (this.top + view.getHeight() > owner.optionView
                    .getHeight()) ? (owner.optionView.getHeight() - view
                    .getHeight()) : this.top;
            view.setLayoutParams(params);

        } catch (Error | Exception e) {
            ErrorReporter.report();
        }

    }

    final int left;
    final ViewManager owner;
    final Point screenSize;
    final int top;
    final View view;
}
