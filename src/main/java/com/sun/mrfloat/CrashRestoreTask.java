/*
 * Runs the service's start-up sequence once WS.initialized becomes true. A background wait polls
 * the flag; then the UI thread shows the first-run guide or processes the start id, optionally
 * offers to relaunch the windows recorded at the last crash, and finally hands the start intent to
 * the service. Flags in the shared settings decide both branches. The crash flag is cleared once
 * the restore window is built, so the offer is made only once.
 */
package com.sun.mrfloat;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;

/**
 * Whenever this service boot, ask if any crashed window occurred last time, if
 * has, ask user whether they want to launch these windows again.
 * 
 */
final class CrashRestoreTask extends AsyncTask<Object, Object, Void> {

	final WS service;

	final int startId;

	final Intent intent;

	CrashRestoreTask(final WS service, final int startId, final Intent intent) {
		this.service = service;
		this.startId = startId;
		this.intent = intent;
	}

	private static Void waitForReady() {
		// Polls every 500 ms with no time limit. If the flag never becomes true, onPostExecute is
		// never reached.
		while (!WS.initialized) {
			try {
				Thread.sleep(500L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected final Void doInBackground(final Object... params) {
		return waitForReady();
	}

	@Override
	protected final void onPostExecute(final Void result) {
		try {
			super.onPostExecute(result);
			// On first use the guide replaces processStartId, and the first-use flag is cleared so
			// later starts take the other branch.
			if (this.service.settings.getBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP)) {
				WS.showFirstTimeGuide(this.service);
				this.service.settings.putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
			} else {
				this.service.processStartId(this.startId);
			}
			// Start id 31 also shows a restart prompt, whichever branch ran above.
			if (startId == 31) {
				WS.showRestartPrompt(this.service);
			}

			// detect if any window crashed last time
			if (this.service.settings.getBoolean(BooleanKey.KEY_WINDOW_SERVICE_IS_APP_CRASHED)) {
				final WS service = this.service;
				final SettingsStore settings = this.service.settings;
				final ViewManager manager = this.service.getViewManager();

				try {
					BaseComponent restoreWindow = new RestoreCrashedAppWindow(service);
					final View restoreLayout = View.inflate(service.getThemedContext(),
							R.layout.restore_crashed_app_layout, null);
					restoreWindow.setContentView(restoreLayout);
					final String[] windows = settings.getStringSet(
							StringSetKey.KEY_WINDOW_SERVICE_APP_CRASHED_WINDOW_LIST).toArray(new String[0]);
					for (String window : windows) {
						System.out.println(window);
					}
					// The four arrays are aligned by index with windows. The adapter and the OK
					// listener receive the same selected array.
					final int[] appIds = new int[windows.length];
					final int[] nameIds = new int[appIds.length];
					final boolean[] selected = new boolean[appIds.length];
					final String[] names = new String[appIds.length];
					for (int i = 0; i < appIds.length; i++) {
						try {
							selected[i] = true;
							// Each saved entry is an app id, optionally followed by the separator
							// and a name. "5" gives id 5 and an empty name; "5" plus the separator
							// plus "Notes" gives id 5 and the name "Notes". Every entry starts
							// selected.
							final String[] splitWindow = windows[i].split(";;::;;::,.;:");
							appIds[i] = Integer.parseInt(splitWindow[0]);
							nameIds[i] = WS.getTypeNameRes(appIds[i]);
							if (splitWindow.length == 1) {
								names[i] = "";
							} else {
								names[i] = splitWindow[1];
							}
						} catch (Error | Exception e) {
							ErrorReporter.report();
						}
					}
					((ListView) restoreLayout.findViewById(R.id.restore_crashed_app_layout_listview))
							.setAdapter(new CheckboxListAdapter(service, selected, nameIds, appIds));
					restoreLayout.findViewById(R.id.restore_creashed_app_layout_ok).setOnClickListener(
							new LaunchSelectedListener(manager, restoreWindow, selected, appIds, service, names));
					manager.getBounds(restoreWindow);
					// indicates this data saved would never be read again
					settings.putBoolean(BooleanKey.KEY_WINDOW_SERVICE_IS_APP_CRASHED, false);
				} catch (Error | Exception e) {
					ErrorReporter.report();
				}
			} else {
				/**
				 * if any crashed windows detected, then delay files clean up
				 * task
				 */
				new FileCleanupThread(this).start();
			}

			/**
			 * Finally handle intent received
			 */
			this.service.handleIntent(this.intent, this.startId);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
