/*
 * Finishes hiding a FloatMenu when its dismiss animation ends. It clears the menu's moving flag,
 * removes the menu view from the window manager, then calls onDismissed.
 */
package com.sun.mrfloat.widget;

import android.animation.Animator;
import android.view.WindowManager;

import com.sun.mrfloat.core.ErrorReporter;

final class DismissAnimatorListener implements 
		Animator.AnimatorListener {
	final FloatMenu owner;
    final WindowManager windowManager;
	DismissAnimatorListener(FloatMenu menu, WindowManager windowManager) {
		owner=menu;
        this.windowManager=windowManager;
	}
	/**
	 * A cancelled animator still calls onAnimationEnd, so cleanup happens there even after a
	 * cancel.
	 */
	@Override
	public final void  onAnimationCancel(Animator animation) {
	}
	@Override
	public final void  onAnimationEnd(Animator animation) {
    	try {
    		owner.moving = false;
    		// If removeView throws, it is reported and onDismissed is not called.
    		windowManager.removeView(owner.menuView);
    		owner.onDismissed();
    	} catch (Error e) {
    		ErrorReporter.report();
    	} catch (Exception e) {
    		ErrorReporter.report();
    	}
	
	}
	
	@Override
	public final void  onAnimationRepeat(Animator animation) {

	}
	@Override
	public final void  onAnimationStart(Animator animation) {

	}
	
}
