/*
 * Moves a floating window on each animator frame by writing an interpolated position into its
 * window layout params. Failures during an update are dropped without being reported.
 */
package com.sun.mrfloat;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

final class MoveAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    MoveAnimatorUpdateListener(ViewManager owner, View view, int fromX, int toX, int fromY, int toY) {
        this.owner = owner;
        this.view = view;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        try {
            Float value = (Float) animation.getAnimatedValue();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.view
                    .getLayoutParams();
            // The animated Float blends the two ends: 1 gives the from position and 0 gives the to
            // position. With fromX 0, toX 200 and a value of 0.25, x is 200 + (0 - 200) * 0.25 =
            // 150.
            params.x = (int) (this.toX + (this.fromX - this.toX) * value);
            params.y = (int) (this.toY + (this.fromY - this.toY) * value);
            this.owner.windowManager.updateViewLayout(this.view, params);
        } catch (Error | Exception e) {
        }
    }

    final int fromX;
    final int fromY;
    final ViewManager owner;
    final int toX;
    final int toY;
    final View view;
}
