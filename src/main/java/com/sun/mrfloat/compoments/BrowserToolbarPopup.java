/*
 * Popup for the browser component whose back handling defers to the owner's toolBar: a back press
 * first collapses a visible, expanded toolbar, and only a second press reaches ClosablePopup's own
 * handling.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.widget.ClosablePopup;

final class BrowserToolbarPopup extends ClosablePopup {
	final WebBrowserComponent owner;
	
	BrowserToolbarPopup(WebBrowserComponent page,WS service,View content,View bar) {
		super(service,content,bar);
		owner=page;
	}
	
	@Override
	public final void handleBack() {
		// Once dismissed, back presses are ignored.
		if (!dismissed) {
			// A visible, expanded search panel takes the back press and collapses; otherwise the
			// popup handles back normally.
			if (owner.toolBar.getVisibility()==View.VISIBLE && !owner.toolBar.isCollapsed()) {
				owner.toolBar.collapse();
			} else super.handleBack();
		}
	}
	
}
