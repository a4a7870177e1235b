/*
 * Runs when the animator that restores a minimized window ends. It makes the window visible again,
 * grows its content and header from zero to full size over 400 ms, and at the same time shrinks
 * the minimized proxy container away. When the header animation ends, its listener removes the
 * proxy window and clears both animations, which completes the restore.
 */
package com.sun.mrfloat;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.sun.mrfloat.trial.R;

final class RestoreAnimatorListener implements Animator.AnimatorListener {
    RestoreAnimatorListener(ViewManager owner, BaseComponent item, View minimizeRootLayout) {
        this.owner = owner;
        this.item = item;
        this.container = minimizeRootLayout;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The window has to be visible before its views can animate back in.
        this.item.setVisibility(View.VISIBLE);
        View header = this.item.getHeaderView();
        View content = this.item.getContentView();
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        content.startAnimation(anim);
        // the header grows from the center of the content below it
        ScaleAnimation headerAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f,
                1.0f, Animation.ABSOLUTE, content.getWidth() / 2,
                Animation.ABSOLUTE, header.getHeight()
                        + (content.getHeight() / 2));
        headerAnim.setFillAfter(true);
        headerAnim.setDuration(400);
        headerAnim
                .setAnimationListener(new RestoreRemoveListener(this, header,
                        content));
        header.startAnimation(headerAnim);

        // The proxy shrinks around its own center over the same 400 ms. Its fill-after keeps it at
        // zero size until the proxy window is removed.
        ScaleAnimation restoreAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        restoreAnim.setDuration(400);
        restoreAnim.setFillAfter(true);
        restoreAnim.setAnimationListener(new EmptyAnimationListener(this));
        this.container.findViewById(R.id.minimizeproxy_container)
                .startAnimation(restoreAnim);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    final View container;
    final BaseComponent item;

    final ViewManager owner;

}
