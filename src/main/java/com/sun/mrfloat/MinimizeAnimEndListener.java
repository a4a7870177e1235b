/*
 * Finishes the minimize animation. When the scale-in ends, it clears the animation on the
 * minimized proxy container, and on Honeycomb or later it asks the owner to animate the item to
 * the screen edge.
 */
package com.sun.mrfloat;

import android.os.Build;
import android.view.animation.Animation;

import com.sun.mrfloat.trial.R;

final class MinimizeAnimEndListener implements Animation.AnimationListener {
    MinimizeAnimEndListener(MinimizeAnimRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Clearing ends the fill-after state; by then the container is already at full scale.
        this.parent.view.findViewById(R.id.minimizeproxy_container)
                .clearAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.parent.owner.animateToEdge(this.parent.item);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
    
    final MinimizeAnimRunnable parent;
}
