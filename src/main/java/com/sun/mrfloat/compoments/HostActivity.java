/*
 * Full-screen activity that borrows one component's content view: attach moves the view out of the
 * component's own parent into a black TouchFrameLayout, and clearAttached hands it back with its
 * saved layout params. At most one component is attached at a time, and attaching another or
 * pausing first releases the current one. The static current refers to the resumed instance until
 * it is destroyed.
 */
package com.sun.mrfloat.compoments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

public class HostActivity extends Activity {

	FrameLayout container;
	BaseComponent attached = null;
	private ViewGroup.LayoutParams savedParams = null;
	public static HostActivity current = null;
	private View attachedView = null;
	private WS service;

	/**
	 * attached is cleared before detachView and onDetach run, so a nested call back into
	 * clearAttached finds nothing attached and returns.
	 */
	public final void clearAttached() {
		try {
			if(attached != null) {
				try {
					container.removeAllViews();
				} catch (Exception e) {
					e.printStackTrace();
				}
				BaseComponent bc = attached;
				attached = null;
				bc.detachView(attachedView);
				// A page attached before it ever floated (the help zoom) had none to get back.
				if (savedParams != null) {
					bc.setLayoutParams(savedParams);
				}
				bc.onDetach();
				savedParams = null;
				attachedView = null;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final void setService(WS service) {
		this.service = service;
	}
	
	public final void attach(BaseComponent bc) {
		try {
			clearAttached();
			// The params are read before the view moves so clearAttached can restore them when the
			// view goes back.
			savedParams = bc.getLayoutParams();
			attachedView = bc.getContentView();
			// The view has to leave the component's parent first, because Android refuses to add a
			// view that already has a parent.
			bc.getParentView().removeView(attachedView);
			container.addView(attachedView);
			attached = bc;
			attachedView.post(new DelayedSizeReporterTask(this));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final FrameLayout getContainer() {
		return container;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		try {
			container = new TouchFrameLayout(this, this);
			container.setBackgroundColor(Color.BLACK);
			setContentView(container);
			if(attachedView != null) {
				attachedView.post(new SizeReporterTask(this));
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	protected void onDestroy() {
		current = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pausing hands any borrowed view back to its component before the activity leaves the
		// foreground.
		clearAttached();
		super.onPause();
	}

	/** The menu key opens the window menu of the shown window; its first item leaves desktop mode. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_MENU && attached != null) {
				// The menu opens at the container's centre, so a 1080×1920 container opens it at
				// (540, 960).
				attached.showMenu(container.getWidth() / 2, container.getHeight() / 2, 1);
				return true;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}
}
