/*
 * Key listener for the browser page: the back key hides the suggestion list and is consumed, while
 * every other key passes through unhandled.
 */
package com.sun.mrfloat.compoments;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyHideListener implements View.OnKeyListener {
	final WebBrowserComponent page;
	
	BackKeyHideListener(WebBrowserComponent page) {
		this.page=page;
	}
	
	@Override
	public final boolean onKey(View view,int keyCode,KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			page.suggestionList.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	
}
