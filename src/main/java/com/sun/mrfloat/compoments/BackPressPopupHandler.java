package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.widget.ClosablePopup;

final class BackPressPopupHandler extends ClosablePopup {
	final WebBrowserComponent owner;
	
	BackPressPopupHandler(WebBrowserComponent page,WS service,View popup,View anchor) {
		super(service,popup,anchor);
		owner=page;
	}
	
	@Override
	public final void handleBack() {
		if (!dismissed) {
			// A visible, expanded search panel takes the back press and collapses; otherwise the
			// popup handles back normally.
			if (owner.toolBar.getVisibility()==View.VISIBLE && !owner.toolBar.isCollapsed()) {
				owner.toolBar.collapse();
			} else super.handleBack();
		}
	}
	
}
