/*
 * Removes one view from the owner's window manager when the animation it listens to ends, so an
 * exit animation plays in full before the window goes away. An exception from removeView is not
 * caught here.
 */
package com.sun.mrfloat;

import android.view.View;
import android.view.animation.Animation;

final class RemoveViewListener implements Animation.AnimationListener {
    RemoveViewListener(ViewManager owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.windowManager.removeView(this.view);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }


    final View view;
    final ViewManager owner;
}
