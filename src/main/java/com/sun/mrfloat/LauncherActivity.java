/*
 * Opens the system's overlay-permission screen for this package when running on API level M or
 * later without that permission, then starts WS with type 31 at once and finishes; the service
 * start does not wait for the user's answer.
 */
package com.sun.mrfloat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * The launcher's entry: asks for the overlay permission where it is not granted, starts WS with
 * the main window (type 31) and finishes.
 */
public final class LauncherActivity extends Activity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
				startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName())));
			}
			Intent intent = new Intent(this, WS.class);
			intent.putExtra("type", 31);
			startService(intent);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// Outside the try, so the activity ends even when a start fails.
		finish();
	}
}
