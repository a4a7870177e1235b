/*
 * Finds plugins through PackageManager.queryIntentServices with ACTION_PLUGIN and their meta-data,
 * and builds one integer-keyed map per service. loadPlugin finds a single plugin by scanning that
 * list for a package. startPlugin sends a request on to the named plugin service, with the
 * request's extras copied over.
 */
package com.sun.mrfloat.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the installed plugins: packages that export a service answering ACTION_PLUGIN. Each one
 * becomes a map with the keys 100 package, 101 service class, 102 icon, 103 label, 104 frame
 * colour (the service's meta-data META_FRAME_COLOR, else dark gray) and 105 the APK path, from
 * which the plugin's code is loaded. It also starts a plugin that the main window's grid picks.
 */
public final class PluginLoader {

	static final String ACTION_PLUGIN = "com.sun.mrfloat.action.PLUGIN";
	static final String META_FRAME_COLOR = "com.sun.mrfloat.plugin.FRAMECOLOR";

	public static ArrayList loadPlugins(WS service) {
		ArrayList plugins = new ArrayList();
		try {
			PackageManager pm = service.getPackageManager();
			// GET_META_DATA is required; without it metaData stays null and every plugin gets the
			// gray frame.
			List<ResolveInfo> infos = pm.queryIntentServices(new Intent(ACTION_PLUGIN), PackageManager.GET_META_DATA);
			for (ResolveInfo info : infos) {
				// Each plugin is built in its own try, so a failing entry is logged and skipped
				// and the others are kept.
				try {
					ServiceInfo si = info.serviceInfo;
					HashMap<Integer, Object> plugin = new HashMap<Integer, Object>();
					plugin.put(100, si.packageName);
					plugin.put(101, si.name);
					// The icon and label are loaded through the PackageManager on every scan.
					plugin.put(102, info.loadIcon(pm));
					plugin.put(103, info.loadLabel(pm).toString());
					plugin.put(104, si.metaData == null ? Color.DKGRAY : si.metaData.getInt(META_FRAME_COLOR, Color.DKGRAY));
					plugin.put(105, si.applicationInfo.sourceDir);
					plugins.add(plugin);
				} catch (Error | Exception e) {
					ErrorReporter.report();
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return plugins;
	}

	/**
	 * Starts the plugin a start request of type 181 names: its service (PKG, SERVICENAME), called
	 * with ACTION_PLUGIN and handed the request's extras, among them its APK path (DEXPATH) and the
	 * frame colour (FRAMECOLOR) its window is to take.
	 */
	public static void startPlugin(WS service, Intent request) {
		try {
			Intent intent = new Intent(ACTION_PLUGIN);
			// setClassName makes the intent explicit, so only the named package's service receives
			// it.
			intent.setClassName(request.getStringExtra("PKG"), request.getStringExtra("SERVICENAME"));
			// putExtras copies every extra of the request, PKG and SERVICENAME included.
			intent.putExtras(request);
			service.startService(intent);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * The plugin of the given package, or null when it is not installed.
	 */
	public static HashMap<Integer, Object> loadPlugin(WS service, String pkg) {
		try {
			// Each lookup rescans every installed plugin and loads all their icons and labels
			// again.
			for (Object o : loadPlugins(service)) {
				HashMap<Integer, Object> plugin = (HashMap<Integer, Object>) o;
				// The match is on key 100, the package name, so when one package exports several
				// plugin services, the first one listed is returned.
				if (plugin.get(100).equals(pkg)) {
					return plugin;
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return null;
	}
}
