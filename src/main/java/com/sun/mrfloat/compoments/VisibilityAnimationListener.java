package com.sun.mrfloat.compoments;

import android.view.View;
import android.view.animation.Animation;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * When the animation ends, it hides normalTools if useFirst is set, otherwise selectTools.
 * INVISIBLE keeps their layout space.
 */
final class VisibilityAnimationListener implements Animation.AnimationListener{
	
	final FileBrowser owner;
	final boolean useFirst;

	VisibilityAnimationListener(FileBrowser owner, boolean first){
		this.owner=owner;
		useFirst=first;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try{
		(useFirst?owner.normalTools:owner.selectTools).setVisibility(View.INVISIBLE);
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
