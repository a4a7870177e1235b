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
			// Checks every 100 ms; interrupts are ignored, so polling continues until the video is
			// ready.
			while (!owner.page.isVideoReady()) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			handler.sendEmptyMessage(1);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
