/*
 * A long press on a swatch opens its SwatchMenu anchored on that swatch; returning true consumes
 * the long click, so no ordinary click follows.
 */
package com.sun.mrfloat.compoments;

import android.view.Gravity;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class SwatchLongClickListener implements View.OnLongClickListener {
	final PaintingPage panel;

	SwatchLongClickListener(PaintingPage panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onLongClick(View view) {
		try {
			new SwatchMenu(this, panel.service, view).showMenu(view, Gravity.CENTER_VERTICAL);
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
		
		return true;
	}
}
