/*
 * While the address bar has focus, the suggestion list shows and the back, reload and stop buttons
 * are hidden. Losing focus hides the list and restores back and reload.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

final class FocusVisibilityListener implements View.OnFocusChangeListener {
	final WebBrowserComponent page;
	
	FocusVisibilityListener(WebBrowserComponent page) {
		this.page=page;
	}
	
	@Override
	public final void onFocusChange(View view,boolean focused) {
		page.suggestionList.setVisibility(focused ? View.VISIBLE : View.GONE);
		page.previousButton.setVisibility(focused ? View.GONE : View.VISIBLE);
		page.reloadButton.setVisibility(focused ? View.GONE : View.VISIBLE);
		// Stop is hidden on focus but not restored when focus is lost, so after blur it keeps
		// whatever visibility it had.
		if (focused) {
			page.stopButton.setVisibility(View.GONE);
		}
	}
	
}
