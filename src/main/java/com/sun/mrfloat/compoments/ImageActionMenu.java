/*
 * Float menu of actions on an image URL, with its rows taken in order from
 * Menu_WebBrowser_Image_Option: load the URL in the browser's web view, send it to the WS service
 * as a type 51 intent, or download it. While shown it sits in the browser's activeMenu slot, and
 * dismiss clears that slot, so only one browser menu is up at a time.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

final class ImageActionMenu extends FloatMenu 
{

	final String url;
	
	final WebBrowserComponent browser;
	
	ImageActionMenu(WebBrowserComponent owner, WS service, String url){
		super(service, Gravity.CENTER_HORIZONTAL);
		browser  = owner;
		this.url = url;
	}
	
	@Override
	protected void onItemSelected(int position) {
		try {
			// Positions follow the order of the label array; any other position does nothing.
			switch(position){
				case 0:
					browser.webView.loadUrl(url);
				return;
				case 1:
					Intent intent = new Intent(browser.service, WS.class);
					intent.putExtra("type", 51);
					intent.setData(Uri.parse(url));
					browser.service.startService(intent);
				return;
				case 2:
					browser.downloadFile(url);
				return;
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}

	@Override
	public final void showMenu(View view, int gravity){
		// The menu shows only when no menu is registered or the registered one is neither moving
		// nor showing; otherwise the call is ignored.
		if(browser.activeMenu==null||(!browser.activeMenu.isMoving() && !browser.activeMenu.isShowing())){
			super.showMenu(view, gravity);
			browser.activeMenu=this;
		}
	}
	
	@Override
	protected String[] getLabels() {
		try {
			return browser.getResources().getStringArray(R.array.Menu_WebBrowser_Image_Option);
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
		return new String[0];
	}

	@Override
	public void dismiss() {
		browser.activeMenu = null;
		super.dismiss();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any touch on the menu cancels and clears the browser's pending long-press timer before
		// normal touch handling.
		if(browser.longPressTimer != null){
			try {
				browser.longPressTimer.cancel();
				browser.longPressTimer = null;
			}catch(Error e){
				ErrorReporter.report();
			}catch(Exception e){
				ErrorReporter.report();
			}
		}
		return super.onTouch(view, event);
	}
}
