/*
 * Runs on its creating thread's Looper after the poll thread signals readiness. It adds the video
 * view to HostActivity's container and hides the page content so the video replaces it.
 * onHideCustomView makes the content visible again.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class VideoViewAttachHandler extends Handler {
	final BrowserChromeClient owner;
	final View videoView;
	
	VideoViewAttachHandler(BrowserChromeClient owner,View videoView) {
		this.owner=owner;
		this.videoView=videoView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			HostActivity.current.getContainer().addView(videoView);
			owner.page.getContentView().setVisibility(View.INVISIBLE);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		super.handleMessage(msg);
	}
	
}
