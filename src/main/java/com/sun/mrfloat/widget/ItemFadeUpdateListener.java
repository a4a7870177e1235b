/*
 * Writes one menu item's fade progress on each animator frame and redraws the menu view. The
 * captured startTime ties the listener to one run of the menu animation. Once the menu's startTime
 * changes, the listener cancels its own animator instead of writing progress.
 */
package com.sun.mrfloat.widget;

import android.animation.ValueAnimator;

import com.sun.mrfloat.core.ErrorReporter;

final class ItemFadeUpdateListener implements 
		ValueAnimator.AnimatorUpdateListener {
	final FloatMenu owner;
	final long startTime;
	final int index;
	final ValueAnimator animator;
	
	ItemFadeUpdateListener(FloatMenu menu, long startTime, int i,
			ValueAnimator animator) {
		owner=menu;
		this.startTime=startTime;
		index=i;
		this.animator=animator;;
	}
	@Override
	public final void  onAnimationUpdate(ValueAnimator animation) {
    	try {
    		if (owner.startTime == startTime) {
        		final float value = (Float) animation.getAnimatedValue();
    			// Maps the animated value v to (0.4 - v) / 0.4: v 0 gives 1, 0.2 gives 0.5, 0.4
    			// gives 0.
    			owner.itemProgress[index] = (float) ((0.4 - value) / 0.4);
    			owner.menuView.invalidate();
    		} else {
    			animator.cancel();
    		}
    		owner.menuView.invalidate();
    	} catch (Error e) {
    		ErrorReporter.report();
    	} catch (Exception e) {
    		ErrorReporter.report();
    	}		
	}

}
