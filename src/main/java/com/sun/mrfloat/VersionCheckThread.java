/*
 * Background check run by the service that compares the installed versionCode with the one stored
 * in settings. When the stored value is lower, say 12 stored and 13 installed, it resets the web
 * history database and stores 13. An equal or higher stored value changes nothing, and failures
 * such as a throwing package lookup are reported.
 */
package com.sun.mrfloat;

import android.content.pm.PackageManager;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.compoments.WebHistoryComponent;

final class VersionCheckThread extends Thread {

	final WS service;

	VersionCheckThread(final WS service) {
		this.service = service;
	}

	@Override
	public final void run() {
		try {
			final PackageManager manager = this.service.getPackageManager();
			final int currentAppVersion = manager.getPackageInfo(this.service.getPackageName(), 0).versionCode;
			if (this.service.settings.getInt(IntKey.KEY_LAST_APP_VERSION) < currentAppVersion) {
				WebHistoryComponent.resetDatabase(service);
				this.service.settings.putInt(IntKey.KEY_LAST_APP_VERSION, currentAppVersion);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

}
