/*
 * Writes to logcat, under TAG, the place where a caller swallowed an error. It finds that place by
 * creating a Throwable and trimming its own frames off the stack. report prints the whole trimmed
 * stack at error level, logError prints one frame at error level and log prints one frame at debug
 * level. The caught exception itself is never passed in, so only the location is logged.
 */
package com.sun.mrfloat.core;

import android.util.Log;

import java.util.Arrays;

/**
 * Logs where a caught error was swallowed. Called from catch blocks with no argument, so it logs
 * the calling frame (and, for report, the calls that led there); it never throws.
 */
public final class ErrorReporter {

	static final String TAG = "mrfloat";

	private ErrorReporter() {
	}

	/** An error caught and swallowed: the caller's frame and the calls above it. */
	public static void report() {
		write(Log.ERROR, true);
	}

	/** An error caught and swallowed: the caller's frame only. */
	public static void logError() {
		write(Log.ERROR, false);
	}

	/** A debug mark: the caller's frame, at debug level. */
	public static void log() {
		write(Log.DEBUG, false);
	}

	private static void write(int priority, boolean withCalls) {
		try {
			// Never thrown; it only captures the current stack.
			Throwable where = new Throwable("caught in");
			StackTraceElement[] frames = where.getStackTrace();
			// frames[0] is write and frames[1] the public method, so the caller is frames[2].
			if (frames.length > 2) {
				where.setStackTrace(Arrays.copyOfRange(frames, 2, frames.length));
			}
			if (withCalls) {
				Log.println(priority, TAG, Log.getStackTraceString(where));
			} else {
				// Shows "?" when the stack is too short to contain a caller.
				Log.println(priority, TAG, "caught in " + (frames.length > 2 ? frames[2] : "?"));
			}
		} catch (Error | Exception e) {
			// Logging must never throw into the catch block that called it.
		}
	}
}
