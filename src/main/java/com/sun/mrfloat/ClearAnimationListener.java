/*
 * Clears the animation from two views when the animation it listens to ends, so the views drop any
 * transformation that a fill-after animation kept in place.
 */
package com.sun.mrfloat;

import android.view.View;
import android.view.animation.Animation;

import com.sun.mrfloat.core.ErrorReporter;

final class ClearAnimationListener implements Animation.AnimationListener {
    ClearAnimationListener(ViewManager owner, View header, View content) {
        this.owner = owner;
        this.first = header;
        this.second = content;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            // Both views are cleared in one try, so a failure on the first skips the second, and
            // the error is reported rather than thrown out of the callback.
            this.first.clearAnimation();
            this.second.clearAnimation();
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

    final View first;
    final ViewManager owner;
    final View second;

}
