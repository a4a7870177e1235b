/*
 * Animation listener that runs when the animation ends. On Honeycomb or later it first lets the
 * owner animate the window to the screen edge, then removes the window from the window manager; an
 * error from either call is reported.
 */
package com.sun.mrfloat;

import android.os.Build;
import android.view.animation.Animation;

import com.sun.mrfloat.core.ErrorReporter;

final class RemoveViewOnAnimationEnd implements Animation.AnimationListener {
    RemoveViewOnAnimationEnd(ViewManager owner, BaseComponent view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                owner.animateToEdge(view);
            }
            owner.windowManager.removeView(view);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    final BaseComponent view;
    final ViewManager owner;

}
