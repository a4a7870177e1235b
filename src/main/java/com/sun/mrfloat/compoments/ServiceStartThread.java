/*
 * Waits in the background for PopupHost.instance. It polls once a second until the instance
 * exists, passes it the service, then sends message 1 so the next step runs on the handler's
 * thread.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

final class ServiceStartThread extends Thread {
	final WebBrowserComponent page;
	final WS service;
	final Handler handler;
	
	ServiceStartThread(WebBrowserComponent page,WS service,Handler handler) {
		this.page=page;
		this.service=service;
		this.handler=handler;
	}
	
	@Override
	public final void run() {
		try {
			// Wait for the popup host to exist before handing it the service
			while (PopupHost.instance==null) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					ErrorReporter.report();
				}
			}
			PopupHost.instance.setService(service);
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
	
}
