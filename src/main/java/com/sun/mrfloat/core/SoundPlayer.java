/*
 * Asks the AudioManager to play the standard key click. The system plays it only while touch
 * sounds are enabled, and any failure is logged.
 */
package com.sun.mrfloat.core;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the system's short click, as a floating menu's selection moves to another item.
 */
public final class SoundPlayer {

	private SoundPlayer() {
	}

	public static void play(Context context) {
		try {
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
