/*
 * Runs when the confirmation bar's fade-out finishes. It detaches the bar from the window manager,
 * then saves and forgets closed components that are no longer open windows. The start and repeat
 * callbacks do nothing.
 */
package com.sun.mrfloat;

import android.view.animation.Animation;

import com.sun.mrfloat.core.ErrorReporter;

final class FadeOutListener implements Animation.AnimationListener {
    final FadeOutRunnable owner;

    FadeOutListener(FadeOutRunnable fadeOutRunnable) {
        this.owner = fadeOutRunnable;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            // Both steps share one try, so if removeView throws, removeStaleWindows is skipped and
            // the targets are kept.
            this.owner.owner.service.getViewManager().getWindowManager().removeView(this.owner.owner);
            this.owner.owner.removeStaleWindows();
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
