/*
 * Wraps SharedPreferences with typed getters and putters keyed by each enum's name(), each taking
 * its default from the key. Every call catches its own failure, logs it and falls back: reads
 * return the key's default (0 for longs, null or an empty set for sets), and writes are dropped.
 * Puts use apply, so later reads see the value at once, while commit and clear block the caller
 * until the disk write has finished.
 */
package com.sun.mrfloat.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings, kept in one SharedPreferences file of the application context, so the
 * service and the activities see the same values. Each put is stored at once and written to disk
 * in the background; commit() waits until every write is on disk.
 */
public final class SettingsStore {

	/**
	 * Changing this name would start the app from empty settings.
	 */
	static final String FILE_NAME = "settings";

	final SharedPreferences prefs;

	private SettingsStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Android keeps one SharedPreferences object per file and process, so every store returned
	 * here reads and writes the same values.
	 */
	public static SettingsStore getInstance(Context context) {
		// A new wrapper per call costs little, since the preferences object behind it is shared.
		return new SettingsStore(context.getApplicationContext().getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE));
	}

	/**
	 * Example: with nothing stored, getInt(KEY_TEXT_SIZE) returns 2. If a value of another type is
	 * stored under that name, getInt throws, and the default is returned instead.
	 */
	public int getInt(IntKey key) {
		try {
			return prefs.getInt(key.name(), key.defaultValue);
		} catch (Error | Exception e) {
			ErrorReporter.report();
			return key.defaultValue;
		}
	}

	public void putInt(IntKey key, int value) {
		try {
			// Each put opens its own editor, so several puts are separate apply calls, not one
			// transaction.
			prefs.edit().putInt(key.name(), value).apply();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public boolean getBoolean(BooleanKey key) {
		try {
			return prefs.getBoolean(key.name(), key.defaultValue);
		} catch (Error | Exception e) {
			ErrorReporter.report();
			return key.defaultValue;
		}
	}

	public void putBoolean(BooleanKey key, boolean value) {
		try {
			prefs.edit().putBoolean(key.name(), value).apply();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public String getString(StringKey key) {
		try {
			return prefs.getString(key.name(), key.defaultValue);
		} catch (Error | Exception e) {
			ErrorReporter.report();
			return key.defaultValue;
		}
	}

	public void putString(StringKey key, String value) {
		try {
			prefs.edit().putString(key.name(), value).apply();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public long getLong(LongKey key) {
		try {
			// LongKey carries no default, so an unset time reads as 0.
			return prefs.getLong(key.name(), 0L);
		} catch (Error | Exception e) {
			ErrorReporter.report();
			return 0L;
		}
	}

	public void putLong(LongKey key, long value) {
		try {
			prefs.edit().putLong(key.name(), value).apply();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Returns a copy, empty when nothing is stored, so a caller may change it and put it back.
	 */
	public Set<String> getStringSet(StringSetKey key) {
		// Delegates to the String overload and turns its null result into a new empty set.
		Set<String> values = getStringSet(key.name());
		return values != null ? values : new HashSet<String>();
	}

	public void putStringSet(StringSetKey key, Set<String> values) {
		putStringSet(key.name(), values);
	}

	/**
	 * A set under a free key, such as "Widget" plus a window id; a copy, or null when nothing is
	 * stored.
	 */
	public Set<String> getStringSet(String key) {
		try {
			Set<String> values = prefs.getStringSet(key, null);
			// The copy is needed because the set that SharedPreferences returns must not be
			// modified, and putting back that same instance may not be saved as a change.
			return values != null ? new HashSet<String>(values) : null;
		} catch (Error | Exception e) {
			ErrorReporter.report();
			return null;
		}
	}

	public void putStringSet(String key, Set<String> values) {
		try {
			// A null set removes the key, as SharedPreferences.Editor.putStringSet does.
			prefs.edit().putStringSet(key, values).apply();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Waits until every earlier put is written to disk; an empty commit is queued behind the
	 * pending writes.
	 */
	public void commit() {
		try {
			prefs.edit().commit();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Removes the given settings, so each reads as its default again. */
	public void remove(Enum<?>... keys) {
		// Accepts any enum, since every key type is stored under name(). All the keys are removed
		// through one editor and a single apply.
		try {
			SharedPreferences.Editor editor = prefs.edit();
			for (Enum<?> key : keys) {
				editor.remove(key.name());
			}
			editor.apply();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Removes every setting, so each reads as its default again, and writes that to disk. */
	public void clear() {
		try {
			// commit rather than apply, so the cleared file is already on disk when this returns.
			prefs.edit().clear().commit();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
