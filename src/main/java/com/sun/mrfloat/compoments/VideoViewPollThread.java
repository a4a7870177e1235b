package com.sun.mrfloat.compoments;

import android.os.Handler;

import com.sun.mrfloat.core.ErrorReporter;

final class VideoViewPollThread extends Thread {
	final BrowserChromeClient owner;
	final Handler handler;
	
	VideoViewPollThread(BrowserChromeClient owner,Handler handler) {
		this.owner=owner;
		this.handler=handler;
	}
	
	@Override
	public final void run() {
		try {
			// Checks every 100 ms until the video is ready; an interrupt ends the polling.
			while (!owner.page.isVideoReady()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
			handler.sendEmptyMessage(1);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
