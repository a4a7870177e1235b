/*
 * Paging view for the QR panel that gives the text input the first chance at a press that comes
 * soon after the previous one, before normal paging takes place.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.sun.mrfloat.core.ErrorReporter;

final class PanelViewPager extends ViewPager {
	final QrCodePanel panel;
	long lastDownTime = 0;

	PanelViewPager(QrCodePanel panel, Context context) {
		super(context);
		this.panel = panel;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		try {
    		boolean result = false;
    		long downTime = ev.getDownTime();
    		// A press within 300 ms of the previous one goes to the input view first
    		if (downTime - this.lastDownTime > 0
    				&& downTime - this.lastDownTime <= 300) {
    			result |= this.panel.inputView.dispatchTouchEvent(ev);
    		}
    		if (result) {
    			return result;
    		}
    		// Only presses that the input view did not take update the stored time.
    		this.lastDownTime = downTime;
    		try {
    			return super.dispatchTouchEvent(ev);
    		} catch (Exception e) {
    			return true;
    		}
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
		return super.dispatchTouchEvent(ev);
	}
}
