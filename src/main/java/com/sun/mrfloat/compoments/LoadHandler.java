/*
 * Takes the shortcut array sent by the background loader and stores it on the page, then rebuilds
 * the adapter's filtered view. It runs on the thread whose looper the handler was created on.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class LoadHandler extends Handler {
	
	final ShortcutPage page;

	LoadHandler(ShortcutPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			page.shortcuts = (ShortcutItem[]) msg.obj;
			page.adapter.notifyDataSetChanged();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
