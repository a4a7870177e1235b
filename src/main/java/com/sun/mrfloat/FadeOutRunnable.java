/*
 * Fades the bar's content from 0.8 to fully transparent over one second, starting at the opacity
 * the fade-in leaves. It hands the end of the animation to FadeOutListener.
 */
package com.sun.mrfloat;

import android.view.animation.AlphaAnimation;

import com.sun.mrfloat.core.ErrorReporter;

final class FadeOutRunnable implements Runnable {
    final CloseViewConfirm owner;

    FadeOutRunnable(CloseViewConfirm closeViewConfirm) {
        this.owner = closeViewConfirm;
    }

    @Override
    public final void run() {
        try {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.0f);
            alphaAnimation.setDuration(1000);
            // Fill-after keeps the content transparent from the last frame until the listener
            // removes the window.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new FadeOutListener(this));
            this.owner.view.startAnimation(alphaAnimation);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }
}
