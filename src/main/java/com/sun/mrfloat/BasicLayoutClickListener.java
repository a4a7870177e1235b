/*
 * Handles clicks on a floating window's buttons. Close hides the window through the service's view
 * manager, and menu opens the window's menu.
 */
package com.sun.mrfloat;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class BasicLayoutClickListener implements View.OnClickListener {

	final BaseComponent host;

	BasicLayoutClickListener(final BaseComponent host) {
		this.host = host;
	}

	@Override
	public final void onClick(final View v) {
		try {
			switch (v.getId()) {
				case R.id.basic_layout_close:
					this.host.service.getViewManager().hideWindow(this.host, true);
					break;
				case R.id.basic_layout_menu:
					// The menu is anchored at the button's centre. For x, the parent's left offset
					// is added: parent left 10, button left 40 and width 20 give 60. For y, the
					// button's own top plus half its height is used.
					this.host.showMenu(((View) v.getParent()).getLeft() + v.getLeft() + (v.getWidth() / 2), v.getTop()
							+ (v.getHeight() / 2), 1);
					break;
				default:
					break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
