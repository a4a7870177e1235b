/*
 * Ends a restore. When the header's grow animation finishes, it removes the minimized proxy window
 * held by the parent listener, then clears the fill-after animations on the header and content so
 * they drop the kept transformation.
 */
package com.sun.mrfloat;

import android.view.View;
import android.view.animation.Animation;

import com.sun.mrfloat.core.ErrorReporter;

final class RestoreRemoveListener implements Animation.AnimationListener {
    RestoreRemoveListener(RestoreAnimatorListener parent, View header, View content) {
        this.parent = parent;
        this.first = header;
        this.second = content;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            // Removal comes first in the same try, so if it fails, the two animations stay set and
            // the error is reported.
            this.parent.owner.windowManager.removeView(this.parent.container);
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

    final RestoreAnimatorListener parent;
    final View second;
}
