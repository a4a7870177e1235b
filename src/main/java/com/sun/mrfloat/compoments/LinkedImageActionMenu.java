/*
 * Float menu for an image that is also a link, and it keeps both URLs. Positions 0 and 1 load or
 * download the link; 2 and 3 open the image source through the system chooser or send it to the WS
 * service as a type 51 intent. The labels come from Menu_WebBrowser_LinkedImage_Option and must
 * keep that order. It shares the browser's activeMenu and longPressTimer, as the other browser
 * menus do.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

final class LinkedImageActionMenu extends FloatMenu 
{

	final String linkUrl;
	
	final String imageSrc;
	
	final WebBrowserComponent browser;
	
	/**
	 * The arguments come as src then url: src becomes imageSrc and url becomes linkUrl.
	 */
	LinkedImageActionMenu(WebBrowserComponent owner, WS context, String src, String url){
		super(context, 16);
		browser   = owner;
		imageSrc  = src;
		linkUrl   = url;
	}
	
	@Override
	protected void onItemSelected(int position) {
		try {
			switch(position){
				case 0:
					browser.webView.loadUrl(linkUrl);
				return;
				case 1:
					browser.downloadFile(linkUrl);
				return;
				case 2:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(imageSrc));
					browser.service.startActivity(Intent.createChooser(intent, null));
					// closeAll runs after the activity is started, closing every view of the
					// service's view manager.
					browser.service.getViewManager().closeAll();
				return;
				case 3:
					Intent serviceIntent = new Intent(browser.service, WS.class);
					serviceIntent.putExtra("type", 51);
					serviceIntent.setData(Uri.parse(imageSrc));
					browser.service.startService(serviceIntent);
				return;
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}

	@Override
	public final void showMenu(View view, int offset){
		// Opening is refused while another registered menu is still moving or showing.
		if(browser.activeMenu==null||(!browser.activeMenu.isMoving() && !browser.activeMenu.isShowing())){
			super.showMenu(view, offset);
			browser.activeMenu=this;
		}
	}
	
	@Override
	protected String[] getLabels() {
		try {
			return browser.getResources().getStringArray(R.array.Menu_WebBrowser_LinkedImage_Option);
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
		return new String[0];
	}

	@Override
	public void dismiss() {
		// Clearing activeMenu before super.dismiss lets the next showMenu call pass its check.
		browser.activeMenu = null;
		super.dismiss();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A touch on the menu cancels and clears the browser's pending long-press timer.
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
