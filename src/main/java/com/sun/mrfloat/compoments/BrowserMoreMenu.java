/*
 * Overflow menu for a browser page, built on FloatMenu with labels taken from a string array
 * resource. The selected index picks an action on the page's current address. The page's
 * activeMenu field is shared state: showMenu only shows this menu when no other menu is moving or
 * showing, then registers itself, and dismiss clears it again. Touches cancel any pending
 * longPressTimer before normal handling.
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

final class BrowserMoreMenu extends FloatMenu {
	final WebBrowserComponent page;
	
	BrowserMoreMenu(WebBrowserComponent page,WS service) {
		super(service,1);
		this.page=page;
	}
	
	@Override
	protected final void onItemSelected(int index) {
		Intent intent;
		switch (index) {
			case 0:
				try {
					// Index 0 opens the address bar text through a system chooser and then closes
					// all views managed by the view manager.
					intent=new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(page.addressBar.getText().toString()));
					page.service.startActivity(Intent.createChooser(intent,null));
					page.service.getViewManager().closeAll();
				} catch (Error|Exception e) {
					ErrorReporter.report();
				}
				break;
			case 1:
				try {
					final String url=page.addressBar.getText().toString();
					// Index 1 passes the URL as both the shortcut's name and its target.
					ShortcutPage.showNameDialog(page.service,51,url,url);
				} catch (Error|Exception e) {
					ErrorReporter.report();
				}
				break;
			case 2:
				try {
					page.clearBrowsingData();
				} catch (Error|Exception e) {
					ErrorReporter.report();
				}
				break;
			case 3:
				try {
					Intent i=new Intent(page.service,WS.class);
					i.putExtra("type",144);
					page.service.startService(i);
				} catch (Error|Exception e) {
					ErrorReporter.report();
				}
				break;
		}
	}
	
	@Override
	public final void showMenu(View anchor,int gravity) {
		// Because && binds tighter than ||, this reads: activeMenu is null, or it is neither
		// moving nor showing.
		if (page.activeMenu==null || !page.activeMenu.isMoving() && !page.activeMenu.isShowing()) {
			super.showMenu(anchor,gravity);
			page.activeMenu=this;
		}
	}
	
	@Override
	protected final String[] getLabels() {
		String[] labels;
		try {
			labels=page.getResources().getStringArray(R.array.Menu_WebBrowser_More);
		} catch (Error|Exception e) {
			ErrorReporter.report();
			// An empty array gives a menu with no items instead of a failure.
			labels=new String[0];
		}
		return labels;
	}
	
	@Override
	public final void dismiss() {
		page.activeMenu=null;
		super.dismiss();
	}
	
	@Override
	public final boolean onTouch(View view,MotionEvent event) {
		// With no pending long press, the event goes straight to the base class.
		if (page.longPressTimer!=null) {
			try {
				page.longPressTimer.cancel();
				page.longPressTimer=null;
			} catch (Error|Exception e) {
				ErrorReporter.report();
			}
		}
		return super.onTouch(view,event);
	}
	
}
