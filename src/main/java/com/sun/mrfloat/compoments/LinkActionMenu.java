/*
 * Float menu of actions on a link URL, with labels from Menu_WebBrowser_Link_Option: open the link
 * in an app picked through the system chooser, send it to the WS service as a type 51 intent, or
 * pass it to ShortcutPage's name dialog. Like the other browser menus, it shares the browser's
 * activeMenu slot and longPressTimer.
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

final class LinkActionMenu extends FloatMenu 
{

	final String url;
	
	final WebBrowserComponent browser;
	
	LinkActionMenu(WebBrowserComponent owner, WS context, String url){
		super(context, 16);
		browser = owner;
		this.url = url;
	}
	
	@Override
	protected void onItemSelected(int position) {
		try {
			switch(position){
				case 0:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// After the chosen activity starts, closeAll shuts every view held by the
					// service's view manager.
					browser.service.startActivity(Intent.createChooser(intent, null));
					browser.service.getViewManager().closeAll();
				break;
				case 1:
					Intent serviceIntent = new Intent(browser.service, WS.class);
					serviceIntent.putExtra("type", 51);
					serviceIntent.setData(Uri.parse(url));
					browser.service.startService(serviceIntent);
				break;
				case 2:
					// The URL is passed as both of the last two arguments.
					ShortcutPage.showNameDialog(browser.service, 51, url, url);
				break;
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}

	@Override
	public final void showMenu(View view, int offset){
		// The menu opens only if the slot is empty or its holder is neither moving nor showing;
		// then this menu takes the slot.
		if(browser.activeMenu==null||(!browser.activeMenu.isMoving() && !browser.activeMenu.isShowing())){
			super.showMenu(view, offset);
			browser.activeMenu=this;
		}
	}
	
	@Override
	protected String[] getLabels() {
		try {
			return browser.getResources().getStringArray(R.array.Menu_WebBrowser_Link_Option);
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
		return new String[0];
	}

	@Override
	public void dismiss() {
		// Clearing the slot before super.dismiss lets the next showMenu call pass its check.
		browser.activeMenu = null;
		super.dismiss();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A touch on the menu stops the browser's pending long-press timer so that it won't fire
		// afterwards.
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
