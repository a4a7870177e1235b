/*
 * Forwards every touch to the owner's FloatMenu, fetched once at construction through
 * BaseComponent.getMenu. It always reports the event as consumed, whatever the menu returns.
 */
package com.sun.mrfloat;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.widget.FloatMenu;

final class MenuTouchListener implements View.OnTouchListener {
	final BaseComponent owner;
	FloatMenu delegate;

    MenuTouchListener(BaseComponent baseComponent) {
		owner = baseComponent;
		delegate = BaseComponent.getMenu(owner);
	}

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        delegate.onTouch(v, event);
        return true;
    }
}
