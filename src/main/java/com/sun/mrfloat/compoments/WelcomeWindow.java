/*
 * Full-screen welcome splash shown for the service. The constructor inflates the welcome layout,
 * starts its fade and slide animations and starts a three-second timer; showWindow then adds the
 * inflated view straight to the window manager, not this component. When the timer fires,
 * WelcomeHandler removes that view and reports the welcome as finished, so showWindow has to run
 * within those three seconds for the removal to find the view.
 */
package com.sun.mrfloat.compoments;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

public final class WelcomeWindow extends BaseComponent {
	View welcomeView = null;

	public WelcomeWindow(final WS service) {
		super(service);
		try {
			this.setPadding(0, 0, 0, 0);
			super.getHeaderView().setVisibility(View.GONE);
			this.welcomeView = View.inflate(this.service, R.layout.welcome_layout, null);
			this.welcomeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The base component's own children are dropped; the splash lives only in welcomeView.
			super.removeAllViews();
			AdapterUtil.apply(this, null);
			ImageView back = (ImageView) this.welcomeView.findViewById(R.id.welcome_layout_back);
			AlphaAnimation backAnim = new AlphaAnimation(0.0f, 1.0f);
			backAnim.setDuration(200);
			back.startAnimation(backAnim);
			final View icon = this.welcomeView.findViewById(R.id.welcome_layout_logo);
			AlphaAnimation backgroundAlphaAnimation = new AlphaAnimation(0, 1);
			backgroundAlphaAnimation.setDuration(1200);
			// X stays at 0; Y starts 0.4 of the logo's own height above its place and ends at it.
			TranslateAnimation iconPositionAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -0.4f,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
			iconPositionAnimation.setFillAfter(true);
			iconPositionAnimation.setDuration(1200);
			// The shared-interpolator set runs the fade and slide together over 1200 ms with
			// ease-in-out, and fill-after keeps the logo at its final spot.
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(backgroundAlphaAnimation);
			animationSet.addAnimation(iconPositionAnimation);
			animationSet.setDuration(1200);
			animationSet.setFillAfter(true);
			animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
			icon.startAnimation(animationSet);
			// The handler is created here, so it delivers the timer's message on the thread that
			// builds this window.
			Handler h = new WelcomeHandler(this, service, back);
			new WelcomeTimerThread(this, h).start();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	public final boolean isFullScreen() {
		return true;
	}

	@Override
	public final String getTitle() {
		return "WelcomeWindow";
	}

	@Override
	public final int getType() {
		return -1;
	}

	@Override
	public final void onHide() {}

	@Override
	public final void saveState() {}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	public final void setWelcomeState(final int type) {}

	public final void showWindow() {
		try {
			// FLAG_NOT_FOCUSABLE keeps key input going to other windows while the full-screen
			// overlay is up.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
			this.service.getViewManager().getWindowManager().addView(this.welcomeView, lp);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
