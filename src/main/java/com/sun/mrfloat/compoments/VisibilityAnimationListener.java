package com.sun.mrfloat.compoments;

import android.view.View;
import android.view.animation.Animation;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * When the animation ends, it hides normalTools if hideNormalTools is set, otherwise selectTools.
 * INVISIBLE keeps their layout space.
 */
final class VisibilityAnimationListener implements Animation.AnimationListener{
	
	final FileBrowser owner;
	final boolean hideNormalTools;

	VisibilityAnimationListener(FileBrowser owner, boolean hideNormalTools){
		this.owner=owner;
		this.hideNormalTools=hideNormalTools;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try{
		(hideNormalTools?owner.normalTools:owner.selectTools).setVisibility(View.INVISIBLE);
		} catch(Error e){
			ErrorReporter.report();
		} catch(Exception er){
			ErrorReporter.report();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
