/*
 * Runnable that shows a minimized proxy. It shifts the proxy window by half its measured size so
 * the proxy centers on its current layout position, then scales the proxy container up from
 * nothing to full size around its center over 400 ms. When that animation ends,
 * MinimizeAnimEndListener takes over.
 */
package com.sun.mrfloat;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class MinimizeAnimRunnable implements Runnable {
    MinimizeAnimRunnable(ViewManager owner, View v, int x, int y, BaseComponent newItem) {
        this.owner = owner;
        this.view = v;
        this.left = x;
        this.top = y;
        this.item = newItem;
    }

    @Override
    public final void run() {
        try {

            // center the proxy on the given point
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view
                    .getLayoutParams();
            // Here left and top act only as flags: Integer.MIN_VALUE skips the shift on that axis.
            // A view 120 pixels wide moves 60 pixels left.
            if (left != Integer.MIN_VALUE)
                params.x = params.x - (view.getWidth() / 2);
            if (top != Integer.MIN_VALUE)
                params.y = params.y - (view.getHeight() / 2);
            this.owner.windowManager.updateViewLayout(view, params);

            ScaleAnimation anim = new ScaleAnimation(0.0f, +1.0f, 0.0f, +1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(400);
            // fillAfter keeps the container at full size after the animation ends, until the end
            // listener clears it.
            anim.setFillAfter(true);
            anim.setAnimationListener(new MinimizeAnimEndListener(this));

            this.view.findViewById(R.id.minimizeproxy_container)
                    .startAnimation(anim);

        } catch (Error | Exception e) {
            ErrorReporter.report();
        }

    }
    
    final int left;

    final int top;

    final View view;

    final BaseComponent item;

    final ViewManager owner;
}
