package com.sun.mrfloat.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for thread safe access to the UI thread
 */
final class InvalidateHandler extends Handler {

	final AudioPlayingAnimation animation;

	InvalidateHandler(AudioPlayingAnimation audioPlayingAnimation) {
		animation = audioPlayingAnimation;
	}

	/**
	 * The message content is ignored. Every message redraws the animation on this handler's looper
	 * thread.
	 */
	@Override
	public final void handleMessage(Message msg) {
		animation.invalidate();
	}
};
