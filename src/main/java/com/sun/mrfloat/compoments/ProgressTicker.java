/*
 * A background thread that only posts. After the player is released, the sleep in progress can
 * still end in one post, which ProgressQueryHandler drops because it checks mediaPlayer again.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Asks the player's progressHandler once a second to show the playing time, until the player is
 * released.
 */
final class ProgressTicker extends Thread {
	final AudioPlayer owner;

	ProgressTicker(AudioPlayer player) {
		owner = player;
	}

	@Override
	public final void run() {
		try {
			while (owner.mediaPlayer != null) {
				Thread.sleep(1000);
				// Dropped while the user drags the seek bar (updatingProgress false).
				AudioPlayer.postProgressUpdate(owner, true);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
