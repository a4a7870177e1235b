/*
 * Moves a view between two margin positions in a FrameLayout as a ValueAnimator runs, writing
 * interpolated left and top margins into the shared layout params on every frame.
 */
package com.sun.mrfloat.compoments;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.mrfloat.core.ErrorReporter;

final class DragAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MainWindow host;
    final FrameLayout.LayoutParams params;
    final int startLeft;
    final int endLeft;
    final int startTop;
    final int endTop;
    final View view;

    DragAnimationUpdateListener(MainWindow host, FrameLayout.LayoutParams params, int startLeft, int endLeft, int startTop, int endTop, View view) {
        this.host = host;
        this.params = params;
        this.startLeft = startLeft;
        this.endLeft = endLeft;
        this.startTop = startTop;
        this.endTop = endTop;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        try {
            // The animator must yield a Float fraction. Margins are interpolated linearly and
            // truncated: start 100, end 300 at 0.25 gives 150.
            float fraction = (Float) animation.getAnimatedValue();
            params.leftMargin = (int) (startLeft + (endLeft - startLeft) * fraction);
            params.topMargin = (int) (startTop + fraction * (endTop - startTop));
            view.setLayoutParams(params);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
