/*
 * Animation listener whose callbacks do nothing. RestoreAnimatorListener attaches it to the
 * proxy's shrink animation, and it only keeps a reference to that parent.
 */
package com.sun.mrfloat;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener {
    EmptyAnimationListener(RestoreAnimatorListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    final RestoreAnimatorListener parent;
}
