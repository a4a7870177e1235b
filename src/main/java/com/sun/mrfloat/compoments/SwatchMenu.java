/*
 * Floating menu for one colour swatch, opened by a long press: item 0 opens a colour picker whose
 * ColorPickCallback recolours the swatch, and item 1 deletes it. Like MoreMenu, it claims the
 * panel's activeMenu slot while open and frees it on dismiss, and touching it cancels the panel's
 * long-press timer.
 */
package com.sun.mrfloat.compoments;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.FloatMenu;

final class SwatchMenu extends FloatMenu {
	final SwatchLongClickListener parentListener;
	final View anchor;

	SwatchMenu(SwatchLongClickListener parentListener, WS service, View anchor) {
		super(service, Gravity.CENTER_VERTICAL);
		this.parentListener = parentListener;
		this.anchor = anchor;
	}

	@Override
	protected final void onItemSelected(int index) {
		try {
			switch (index) {
			case 0:
				parentListener.panel.showColorPicker(new ColorPickCallback(this));
				break;
			case 1:
				// Deleting removes the swatch view, drops its colour-map entry keyed by the view
				// id, and saves the remaining swatches, so the view, the map and the saved set
				// stay in step.
				parentListener.panel.colorChooserContainer.removeView(anchor);
				parentListener.panel.colorMap.remove(Integer.valueOf(anchor.getId()));
				parentListener.panel.saveSwatches();
				
				break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	@Override
	public final void showMenu(View anchorView, int gravity) {
		if (parentListener.panel.activeMenu != null && (parentListener.panel.activeMenu.isMoving() || parentListener.panel.activeMenu.isShowing()))
			return;
		
		super.showMenu(anchorView, gravity);
		parentListener.panel.activeMenu = this;
	}

	@Override
	protected final String[] getLabels() {
		// The label order in this array must match the indices handled in onItemSelected; a failed
		// lookup yields no labels.
		try {
			return parentListener.panel.getResources().getStringArray(R.array.Menu_Paint_Color_Option);
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
		
		return new String[0];
	}

	@Override
	public void dismiss() {
		parentListener.panel.activeMenu = null;
		super.dismiss();
	}

	@Override
	public final boolean onTouch(View anchor, MotionEvent event) {
		if (parentListener.panel.longPressTimer != null) {
			try {
				parentListener.panel.longPressTimer.cancel();
				parentListener.panel.longPressTimer = null;
			} catch (Error | Exception e) {
				ErrorReporter.logError();
			}
		}
		
		return super.onTouch(anchor, event);
	}
}
