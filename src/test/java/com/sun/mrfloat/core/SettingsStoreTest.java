/*
 * Checks SettingsStore against a fresh Robolectric application. A new install reads its defaults:
 * the first-time flag is set, the version code is -101, the widget-id set is empty, and an unknown
 * string-set key gives null. A value put through one store is read back through a second
 * getInstance before any commit. After a commit and a reset of the cached preferences, a third
 * store loads it from the file.
 */
package com.sun.mrfloat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.mrfloat.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The trial and first-run rules rest on the store: its defaults, and values that outlive the
 * store that put them.
 */
@RunWith(AppTestRunner.class)
public class SettingsStoreTest {

	@Test
	public void defaultsOfANewInstall() {
		SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(-101, store.getInt(IntKey.KEY_VERSION_CODE));
		assertTrue(store.getBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP));
		assertTrue(store.getStringSet(StringSetKey.KEY_WIDGET_WSIDS).isEmpty());
		// A raw key the store was never given yields null, not an empty set, unlike the typed
		// widget-ids key just above.
		assertNull(store.getStringSet("Widget7"));
	}

	@Test
	public void valuesKeptAcrossInstances() {
		Application app = RuntimeEnvironment.getApplication();
		SettingsStore first = SettingsStore.getInstance(app);
		// CrashRestoreTask puts this with no commit after it.
		first.putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
		// This is read through a second getInstance with no commit in between, so the put must be
		// visible at once within the same process.
		assertFalse(SettingsStore.getInstance(app).getBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP));
		// AdActivity.startFreeTrial puts and commits.
		first.putInt(IntKey.KEY_VERSION_CODE, -102);
		first.commit();
		// Drops the process's cached preferences, so the next store loads the file anew.
		ShadowContextImpl.reset();
		SettingsStore fresh = SettingsStore.getInstance(app);
		// The test needs both values from the reloaded file, including the boolean that was put
		// earlier with no commit of its own.
		assertEquals(-102, fresh.getInt(IntKey.KEY_VERSION_CODE));
		assertFalse(fresh.getBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP));
	}
}
