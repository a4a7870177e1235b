/*
 * Runs the floating-window service: onCreate sets up the settings, the ViewManager, background
 * threads, a receiver for configuration, home-key and call broadcasts, and the notification, then
 * marks initialized. Each onStartCommand hands its intent to CrashRestoreTask; requests reach
 * handleIntent, which sends broadcasts to handleBroadcast, handles the window-less types itself
 * and passes the rest to createWindow, whose switch builds or reuses a window and shows it through
 * the ViewManager. Static state (instance and the welcome and guide flags) lets static helpers
 * reach the running service, and TYPE_TABLE gives each type its colour, name and icon.
 */
package com.sun.mrfloat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sun.mrfloat.compoments.AudioAlbumPage;
import com.sun.mrfloat.compoments.AudioPlayer;
import com.sun.mrfloat.compoments.CalculatorView;
import com.sun.mrfloat.compoments.ClockComponent;
import com.sun.mrfloat.compoments.FileBrowser;
import com.sun.mrfloat.compoments.HelpComponent;
import com.sun.mrfloat.compoments.ImageBrowserPage;
import com.sun.mrfloat.compoments.MainWindow;
import com.sun.mrfloat.compoments.MessageCenterPage;
import com.sun.mrfloat.compoments.NoteComponent;
import com.sun.mrfloat.compoments.PdfPage;
import com.sun.mrfloat.compoments.PhotoAlbumViewer;
import com.sun.mrfloat.compoments.PaintingPage;
import com.sun.mrfloat.compoments.QrCodePanel;
import com.sun.mrfloat.compoments.SettingsPage;
import com.sun.mrfloat.compoments.ShortcutPage;
import com.sun.mrfloat.compoments.TextViewer;
import com.sun.mrfloat.compoments.VideoAlbumViewer;
import com.sun.mrfloat.compoments.VideoComponent;
import com.sun.mrfloat.compoments.WebBrowserComponent;
import com.sun.mrfloat.compoments.WebHistoryComponent;
import com.sun.mrfloat.compoments.WidgetWindow;
import com.sun.mrfloat.compoments.WelcomeWindow;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.LongKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.plugin.PluginLoader;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The service that shows the floating windows. Every request is an Intent whose int extra "type"
 * names a window type; the service creates that window and shows it through its ViewManager. It
 * also keeps the settings, the per-type colour, name and icon table, and the app's directories.
 */
public final class WS extends Service {

	/**
	 * One row per window type: type, colour (ARGB), name (string res), icon (drawable res). A type
	 * that is not listed reads as the last row.
	 */
	static final int[][] TYPE_TABLE = {
			{ -1, 0xFF263238, R.string.ws_title_restore, R.drawable.ws_ic_welcome },
			{ 31, 0xFF37474F, R.string.ws_title_main, R.drawable.ws_ic_main },
			{ 43, 0xFF8E24AA, R.string.ws_title_image_browser, R.drawable.ws_ic_image_browser },
			{ 51, 0xFF1E88E5, R.string.ws_title_web_browser, R.drawable.ws_ic_web_browser },
			{ 52, 0xFF1565C0, R.string.ws_title_web_history, R.drawable.ws_ic_web_history },
			{ 61, 0xFFF9A825, R.string.ws_title_note, R.drawable.ws_ic_note },
			{ 62, 0xFF6D4C41, R.string.ws_title_text_viewer, R.drawable.ws_ic_text_viewer },
			{ 71, 0xFF455A64, R.string.ws_title_qr_code, R.drawable.ws_ic_qr_code },
			{ 72, 0xFF455A64, R.string.ws_title_qr_code, R.drawable.ws_ic_qr_code },
			{ 73, 0xFF455A64, R.string.ws_title_qr_code, R.drawable.ws_ic_qr_code },
			{ 81, 0xFFE53935, R.string.ws_title_audio_player, R.drawable.ws_ic_audio_player },
			{ 82, 0xFFE53935, R.string.ws_title_audio_player, R.drawable.ws_ic_audio_player },
			{ 91, 0xFFD81B60, R.string.ws_title_video_player, R.drawable.ws_ic_video_player },
			{ 92, 0xFFD81B60, R.string.ws_title_video_player, R.drawable.ws_ic_video_player },
			{ 101, 0xFFFB8C00, R.string.ws_title_file_browser, R.drawable.ws_ic_file_browser },
			{ 102, 0xFFEF6C00, R.string.ws_title_file_process, R.drawable.ws_ic_file_process },
			{ 103, 0xFFF57C00, R.string.ws_title_file_details, R.drawable.ws_ic_file_details },
			{ 111, 0xFF00897B, R.string.ws_title_calculator, R.drawable.ws_ic_calculator },
			{ 120, 0xFFC62828, R.string.ws_title_pdf, R.drawable.ws_ic_pdf },
			{ 121, 0xFF7CB342, R.string.ws_title_painting, R.drawable.ws_ic_painting },
			{ 123, 0xFF7CB342, R.string.ws_title_painting, R.drawable.ws_ic_painting },
			{ 131, 0xFF5E35B1, R.string.ws_title_shortcut, R.drawable.ws_ic_shortcut },
			{ 141, 0xFF546E7A, R.string.ws_title_settings, R.drawable.ws_ic_settings },
			{ 142, 0xFF546E7A, R.string.ws_title_settings, R.drawable.ws_ic_settings },
			{ 143, 0xFF546E7A, R.string.ws_title_settings, R.drawable.ws_ic_settings },
			{ 144, 0xFF546E7A, R.string.ws_title_settings, R.drawable.ws_ic_settings },
			{ 145, 0xFF546E7A, R.string.ws_title_settings, R.drawable.ws_ic_settings },
			{ 146, 0xFF546E7A, R.string.ws_title_settings, R.drawable.ws_ic_settings },
			{ 147, 0xFF039BE5, R.string.ws_title_help, R.drawable.ws_ic_help },
			{ 161, 0xFFAD1457, R.string.ws_title_video_album, R.drawable.ws_ic_video_album },
			{ 162, 0xFF6A1B9A, R.string.ws_title_photo_album, R.drawable.ws_ic_photo_album },
			{ 163, 0xFFB71C1C, R.string.ws_title_audio_album, R.drawable.ws_ic_audio_album },
			{ 171, 0xFF00ACC1, R.string.ws_title_widget, R.drawable.ws_ic_widget },
			{ 172, 0xFF00ACC1, R.string.ws_title_widget, R.drawable.ws_ic_widget },
			{ 181, 0xFF3949AB, R.string.ws_title_plugin, R.drawable.ws_ic_plugin },
			{ 191, 0xFF43A047, R.string.ws_title_message_center, R.drawable.ws_ic_message_center },
			{ 200, 0xFF00796B, R.string.ws_title_clock, R.drawable.ws_ic_clock },
			{ 0, 0xFF37474F, R.string.app_name, R.drawable.ic_launcher } };

	/** The built-in types a notification slot can show: the main window's General items. */
	public static int[] appTypes = { 111, 161, 163, 162, 121, 101, 73, 61, 51, 131 };

	/** Set once onCreate is done; CrashRestoreTask waits for it. */
	public static volatile boolean initialized = false;

	/** The DebugWatchdogThread, which sets itself here. */
	static Thread workerThread;

	/** The running service, for the static calls that come without one. */
	static WS instance;

	/** The first-use welcome screen is on, so the guide waits for onWelcomeFinished. */
	static boolean welcomeShowing = false;

	/**
	 * Set when the guide is asked for while the welcome screen shows; onWelcomeFinished clears it
	 * and shows the guide.
	 */
	static boolean guidePending = false;

	/**
	 * Public and read directly, as ServiceNotification does; made in onCreate or by ensureStarted.
	 */
	public SettingsStore settings;

	/**
	 * Holds the list of open windows that createWindow, minimizeAll and getMainWindow walk.
	 */
	ViewManager viewManager;

	Context themedContext;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	ServiceIntentReceiver receiver;

	@Override
	public final void onCreate() {
		super.onCreate();
		try {
			// Set first, before any step here can reach the static helpers.
			instance = this;
			// The default handler covers every thread of the process from here on, not only the
			// service's.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
			this.settings = SettingsStore.getInstance(this);
			this.viewManager = new ViewManager(this);
			new VersionCheckThread(this).start();
			DebugWatchdogThread watchdog = new DebugWatchdogThread(this);
			// A daemon thread, so the watchdog alone never keeps the process alive.
			watchdog.setDaemon(true);
			watchdog.start();
			this.receiver = new ServiceIntentReceiver(this);
			IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			registerReceiver(this.receiver, filter);
			// welcomeShowing is set before the window shows, so a guide asked for meanwhile waits.
			if (this.settings.getBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP)) {
				welcomeShowing = true;
				new WelcomeWindow(this).showWindow();
			}
			ServiceNotification.post(this);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// Set outside the try, so CrashRestoreTask, which waits for it, goes on even when setup
		// failed part-way.
		initialized = true;
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// START_STICKY lets the system restart the service with a null intent, a case
			// handleIntent drops.
			new CrashRestoreTask(this, startId, intent).execute();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return START_STICKY;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		// Each bind gets a new ServiceBinder holding this service.
		return new ServiceBinder(this);
	}

	@Override
	public final void onDestroy() {
		try {
			// In order: receiver off, notification gone, window values saved while the windows
			// still exist, windows closed, then the settings committed so the saved values are
			// stored.
			unregisterReceiver(this.receiver);
			ServiceNotification.cancel(this);
			this.viewManager.saveValues();
			this.viewManager.closeAll();
			this.settings.commit();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// Cleared even when teardown failed, so static callers stop reaching this service.
		initialized = false;
		instance = null;
		super.onDestroy();
	}

	/** The service starts activities from outside any task, which needs a new one. */
	@Override
	public final void startActivity(Intent intent) {
		// The flag is added to the caller's own intent, so every intent passed here is changed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}

	/**
	 * A start request: broadcasts forwarded by ServiceIntentReceiver carry an action, all other
	 * requests a window type.
	 */
	final void handleIntent(Intent intent, int startId) {
		try {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action != null) {
				handleBroadcast(intent, action);
				return;
			}
			// A missing type reads 0, which no case here matches, so createWindow gets 0 and
			// returns null.
			int type = intent.getIntExtra("type", 0);
			// Requests that open no window go here as cases; windows go to createWindow.
			switch (type) {
			case 11:
				// Sent right after an outside activity was started: the windows make way for it,
				// as the share menus do with closeAll before their chooser.
				this.viewManager.closeAll();
				break;
			case 32:
				// A purchase is done: the main windows are laid out again and read the new flags.
				MainWindow.refreshAll(this, null, null);
				break;
			case 148:
				UpgradeActivity.showUpgradeDialog(this);
				break;
			case 156:
				ServiceNotification.post(this);
				break;
			case 172: {
				// A widget deleted from the grid, or one whose picking was given up: its id is
				// freed, and its entry and its window go.
				int wsid = intent.getIntExtra("widgetWSID", Integer.MIN_VALUE);
				WidgetWindow.removeWidget(this, intent.getIntExtra("widgetid", 0));
				ArrayList widgets = WidgetWindow.loadWidgets(this, false);
				// Walks a toArray copy, since removing from the list while iterating it directly
				// would throw ConcurrentModificationException; the same holds for the open windows
				// below.
				for (Object widget : widgets.toArray()) {
					if ((Integer) ((HashMap) widget).get("KEY_APP_WIDGET_WSID") == wsid)
						widgets.remove(widget);
				}
				WidgetWindow.saveWidgetList(this, widgets);
				for (Object open : this.viewManager.getWindows().toArray()) {
					if (open instanceof WidgetWindow && ((WidgetWindow) open).getWsId() == wsid)
						this.viewManager.removeWindow((BaseComponent) open);
				}
				// The main window's grid is refreshed last, after the list is saved.
				MainWindow.refreshAll(this, null, null);
				break;
			}
			case 181:
				PluginLoader.startPlugin(this, intent);
				break;
			default:
				createWindow(intent, type);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** A screen change rescales the windows; the home key and a call minimize them if set. */
	private void handleBroadcast(Intent intent, String action) {
		if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
			// resetSize lets ViewManager refit the windows to the new screen.
			this.viewManager.resetSize();
		} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			// This broadcast comes for other reasons too; only the "homekey" reason minimizes.
			if ("homekey".equals(intent.getStringExtra("reason"))
					&& this.settings.getBoolean(BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_HOME_KEY_PRESSED)) {
				minimizeAll();
			}
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			// Only the ringing state minimizes; off-hook and idle leave the windows as they are.
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
					&& this.settings.getBoolean(BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_INCOMING_CALL)) {
				minimizeAll();
			}
		}
	}

	private void minimizeAll() {
		// A copy of the list and a try per window, so one window that fails to hide does not stop
		// the rest.
		for (Object object : this.viewManager.getWindows().toArray()) {
			try {
				BaseComponent component = (BaseComponent) object;
				if (!component.isMinimized()) {
					component.hide();
				}
			} catch (Error | Exception e) {
				ErrorReporter.report();
			}
		}
	}

	/**
	 * Creates the window of the given type and shows it. Returns null for a type that is no
	 * window.
	 */
	public final BaseComponent createWindow(Intent intent, int type) {
		// Cases that build a window break to the shared show at the end; cases that show or place
		// a window themselves return early.
		BaseComponent window = null;
		try {
			switch (type) {
			case -1:
				WelcomeWindow welcome = new WelcomeWindow(this);
				// The welcome window shows itself, so it skips the ViewManager's show.
				welcome.showWindow();
				return welcome;
			case 31:
				// The main window is one: a second request shows the one there is.
				window = getMainWindow();
				if (window == null) {
					window = new MainWindow(this);
				}
				break;
			case 191:
				window = new MessageCenterPage(this);
				break;
			case 51:
				// No data loads the homepage setting, an empty one a blank page.
				window = new WebBrowserComponent(this, intent.getDataString());
				break;
			case 52:
				window = new WebHistoryComponent(this);
				break;
			case 111:
				window = new CalculatorView(this);
				break;
			case 200:
				window = new ClockComponent(this);
				break;
			case 121:
				window = new PaintingPage(this);
				break;
			case 123:
				// An image to edit: it becomes the new painting's background.
				window = new PaintingPage(this, resolvePath(this, (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)));
				break;
			case 71:
			case 73:
				window = new QrCodePanel(this);
				break;
			case 72:
				// A QR shortcut keeps its text as the data.
				window = new QrCodePanel(this, intent.getDataString());
				break;
			case 101: {
				// An open browser is re-pointed at the requested folder; otherwise a new one lists it.
				String folder = intent.getData() != null ? resolvePath(this, intent.getData())
						: Environment.getExternalStorageDirectory().getAbsolutePath();
				// With several browsers open, the last one in the list is taken.
				for (Object open : this.viewManager.getWindows()) {
					if (open instanceof FileBrowser)
						window = (BaseComponent) open;
				}
				// A reused browser is pointed at the folder only when the intent named one;
				// without data it keeps its place.
				if (window == null)
					window = new FileBrowser(this, folder);
				else if (intent.getData() != null)
					window.restoreState(folder);
				break;
			}
			case 62:
				window = intent.getData() == null ? new TextViewer(this)
						: new TextViewer(this, new File(resolvePath(this, intent.getData())));
				break;
			case 43:
				window = new ImageBrowserPage(this, intent.getData() == null ? null : resolvePath(this, intent.getData()));
				break;
			case 120:
				window = new PdfPage(this);
				break;
			case 61:
				// A shared or sent text becomes a new note.
				window = new NoteComponent(this, intent.getStringExtra(Intent.EXTRA_TEXT));
				break;
			case 141:
			case 142:
			case 143:
			case 144:
			case 145:
			case 146: {
				// The settings are one window; 142 to 146 open one group of it.
				SettingsPage settingsPage = SettingsPage.getInstance(this);
				settingsPage.showGroup(type);
				window = settingsPage;
				break;
			}
			case 147:
				window = new HelpComponent(this);
				break;
			case 131:
				window = ShortcutPage.getInstance(this);
				break;
			case 162:
				window = new PhotoAlbumViewer(this);
				break;
			case 161:
				window = new VideoAlbumViewer(this);
				break;
			case 163:
				window = new AudioAlbumPage(this);
				break;
			// When both data and multi_data are given, multi_data wins and the single data is
			// ignored.
			case 81:
				// A song (data) or several ("multi_data") join the one player's playlist.
				if (intent.getStringArrayExtra("multi_data") != null)
					window = AudioPlayer.addSongs(this, intent.getStringArrayExtra("multi_data"));
				else if (intent.getData() != null)
					window = AudioPlayer.addSong(this, resolvePath(this, intent.getData()));
				else
					window = AudioPlayer.getInstance(this);
				break;
			case 82:
				window = AudioPlayer.getInstance(this);
				break;
			case 91: {
				// A web video (the browser's downloads) streams from its URL; a file plays from its path.
				Uri video = intent.getData();
				// String.valueOf turns a null scheme into "null", so a Uri without a scheme takes
				// the file-path branch; http and https both stream.
				window = video == null ? VideoComponent.getInstance(this)
						: VideoComponent.addVideo(this, String.valueOf(video.getScheme()).startsWith("http")
								? video.toString() : resolvePath(this, video));
				break;
			}
			case 92:
				window = VideoComponent.getInstance(this);
				break;
			case 171: {
				int wsid = intent.getIntExtra("widgetWSID", Integer.MIN_VALUE);
				// Example: stored wsids 0, 1 and 4 give next 5; with none stored, next stays 0.
				if (wsid == Integer.MIN_VALUE) {
					// The grid's "add" entry: a widget is picked under the next free wsid.
					int next = 0;
					for (Object widget : WidgetWindow.loadWidgets(this, false))
						next = Math.max(next, (Integer) ((HashMap) widget).get("KEY_APP_WIDGET_WSID") + 1);
					WidgetWindow.addWidget(this, next);
					// Nothing is shown yet, so null comes back and the shared show is skipped.
					return null;
				}
				int id = intent.getIntExtra("widgetid", 0);
				if (intent.getBooleanExtra("isFirstChoose", false)) {
					// A widget just picked and configured is stored and listed after the others.
					WidgetWindow.saveWidget(this, id, wsid);
					ArrayList widgets = WidgetWindow.loadWidgets(this, false);
					// The entry is read from the settings set named "Widget" plus the wsid, such
					// as "Widget5".
					widgets.add(WidgetWindow.parseWidgetPrefs(this.settings.getStringSet("Widget" + wsid), this, false));
					WidgetWindow.saveWidgetList(this, widgets);
				}
				WidgetWindow widget = new WidgetWindow(this, id, wsid);
				// The grid is refreshed for every widget opened, picked just now or not.
				MainWindow.refreshAll(this, null, null);
				if (widget.isWindowAdded()) {
					// Its constructor placed it at its stored bounds: it is listed, not moved.
					this.viewManager.getWindows().add(widget);
					return widget;
				}
				window = widget;
				break;
			}
			default:
				return null;
			}
			// Every case that breaks ends here, reused windows included, which show is asked to
			// show again.
			this.viewManager.show(window);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// The window comes back even when showing it failed; null only for the window-less cases
		// or a failure before any window was set.
		return window;
	}

	/**
	 * Runs at each start after the first use: a one-day free version whose day has passed goes back
	 * to the trial, and the service's first start, the app's launch, shows the ad page unless the
	 * ads were bought away.
	 */
	final void processStartId(int startId) {
		try {
			// Any version code other than -102 skips the time check; with -102, an expiry time now
			// passed sends the app back to the trial.
			if (this.settings.getInt(IntKey.KEY_VERSION_CODE) == -102
					&& System.currentTimeMillis() >= this.settings.getLong(LongKey.KEY_FREE_VERSION_EXPIRED_DATE)) {
				AdActivity.resetTrialState(this);
			}
			// startId 1 is the first start request this service instance got, so the ad page opens
			// once per service start, not per request.
			if (startId == 1 && !this.settings.getBoolean(BooleanKey.KEY_BUY_REMOVE_AD)
					&& !this.settings.getBoolean(BooleanKey.KEY_BUY_PREMIUM)) {
				startActivity(new Intent(this, AdActivity.class));
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Makes sure the settings and the ViewManager exist before a caller uses them. */
	public final void ensureStarted() {
		try {
			// Each part is made only when missing, so repeated calls keep the existing ones.
			if (this.settings == null) {
				this.settings = SettingsStore.getInstance(this);
			}
			if (this.viewManager == null) {
				this.viewManager = new ViewManager(this);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Whether the main window's General item of the given type can be used. The trial (-101)
	 * limits the widgets alone (MainWindow), and no version code limits more, so every General item
	 * stays usable.
	 */
	public final boolean isItemEnabled(int versionCode, int type) {
		// Both arguments are ignored.
		return true;
	}

	/** A message dialog under the type's name and icon, one line per message resource. */
	public final void showDialog(int type, int[] msgRes) {
		try {
			StringBuilder text = new StringBuilder();
			for (int res : msgRes) {
				// A newline goes only between messages: resources A, B and C give three lines, and
				// an empty array gives an empty message.
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(getString(res));
			}
			new CustomDialog(this, (byte) 0).withTitle(getTypeNameRes(type)).withTitleIconRes(getTypeIconRes(type))
					.withMessage(text.toString()).withPositiveButton(R.string.OK, null).show();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * The list a notification slot is picked from: the built-in types, then the apps, then the
	 * widgets, in the order the listener reads them.
	 */
	public final void showNotificationItemPicker(AdapterView.OnItemClickListener listener, ArrayList apps,
			ArrayList widgets) {
		try {
			// One row per built-in type, then app, then widget; a position maps back the same way:
			// with 10 types and 3 apps, position 11 is the second app.
			int count = appTypes.length + apps.size() + widgets.size();
			String[] labels = new String[count];
			Object[] icons = new Object[count];
			int i = 0;
			for (int type : appTypes) {
				labels[i] = getString(getTypeNameRes(type));
				icons[i++] = getTypeIconRes(type);
			}
			for (Object app : apps) {
				// Key 102 is read as the app icon here, as in ServiceNotification.
				labels[i] = (String) ((HashMap) app).get(Integer.valueOf(103));
				icons[i++] = ((HashMap) app).get(Integer.valueOf(102));
			}
			for (Object widget : widgets) {
				labels[i] = (String) ((HashMap) widget).get("KEY_APP_WIDGET_NAME");
				icons[i++] = ((HashMap) widget).get("KEY_APP_WIDGET_ICON");
			}
			ListView list = new ListView(getThemedContext());
			list.setAdapter(new ItemsListAdapter(this, labels, icons));
			CustomDialog dialog = new CustomDialog(this, (byte) 0).withTitle(R.string.ws_notification_item_title)
					.withCustomView(list);
			list.setOnItemClickListener(new DismissingItemClickListener(this, dialog, listener));
			dialog.show();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final ViewManager getViewManager() {
		return this.viewManager;
	}

	public final SettingsStore getSettings() {
		return this.settings;
	}

	/** The service under a theme, for the views and dialogs that need one. */
	public final Context getThemedContext() {
		// Made on the first call and reused by every window and dialog after it.
		if (this.themedContext == null) {
			this.themedContext = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light);
		}
		return this.themedContext;
	}

	/** The main window on screen, or null. */
	public final MainWindow getMainWindow() {
		// The first MainWindow in the list; createWindow uses this to keep to one main window.
		for (Object window : this.viewManager.getWindows()) {
			if (window instanceof MainWindow) {
				return (MainWindow) window;
			}
		}
		return null;
	}

	/** The id that the About page shows for this device. */
	public final String getAndroidId() {
		return android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	private File appDir(String name) {
		// External app storage when it exists, the internal files directory otherwise;
		// getDataDir("text") gives base/data/text, with mkdirs making the missing parents.
		File base = getExternalFilesDir(null);
		if (base == null) {
			base = getFilesDir();
		}
		File dir = new File(base, name);
		dir.mkdirs();
		return dir;
	}

	/** Emptied at each start (FileCleanupThread). */
	public final File getTempDir() {
		return appDir("temp");
	}

	/** Logs older than 30 days are deleted at start. */
	public final File getLogDir() {
		return appDir("log");
	}

	/** Files that saved window states point to; kept across starts. */
	public final File getScrapDir() {
		return appDir("scrap");
	}

	/** Where the user's pictures are saved. */
	public final File getPictureDir() {
		return appDir("pictures");
	}

	/** A named folder for a window's own data, such as "text" for the notes. */
	public final File getDataDir(String name) {
		return appDir("data" + File.separator + name);
	}

	private static int[] typeRow(int type) {
		// A linear scan where the first match wins: 72 finds its own row, and 999 finds none and
		// gets the last row, type 0.
		for (int[] row : TYPE_TABLE) {
			if (row[0] == type) {
				return row;
			}
		}
		return TYPE_TABLE[TYPE_TABLE.length - 1];
	}

	public static int getTypeColor(int type) {
		return typeRow(type)[1];
	}

	public static int getTypeNameRes(int type) {
		return typeRow(type)[2];
	}

	public static int getTypeIconRes(int type) {
		return typeRow(type)[3];
	}

	/** The file path behind a Uri: a content Uri is looked up in the media store. */
	public static String resolvePath(WS service, Uri uri) {
		try {
			// Only a content Uri is looked up; other schemes give their path as it is. A lookup
			// with no cursor or no row also falls to getPath, which for a content Uri is the Uri's
			// path part, not a file path.
			if ("content".equals(uri.getScheme())) {
				Cursor cursor = service.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
						null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							return cursor.getString(0);
						}
					} finally {
						// Closed in finally, also when the read returns a value.
						cursor.close();
					}
				}
			}
			return uri.getPath();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return uri.getPath();
	}

	/** On first use: a short guide, once the welcome screen is gone. */
	static void showFirstTimeGuide(WS service) {
		// While the welcome screen is up the guide is only marked; onWelcomeFinished calls back
		// here once it is gone.
		if (welcomeShowing) {
			guidePending = true;
			return;
		}
		try {
			new CustomDialog(service, (byte) 0).withTitle(R.string.app_name).withMessage(R.string.ws_first_time_guide)
					.withPositiveButton(R.string.OK, null).show();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * At the 31st start: offers the upgrade. Its button sends type 148, the upgrade request, as the
	 * ad page's upgrade button does.
	 */
	static void showRestartPrompt(WS service) {
		try {
			new CustomDialog(service, (byte) 0).withTitle(R.string.app_name).withMessage(R.string.house_upgrade_prompt)
					.withPositiveButton(R.string.label_upgrade_now, new RestartServiceClickListener(service))
					.withNegativeButton(R.string.ws_not_now, null).show();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** The welcome screen is gone: the guide that waited for it shows now. */
	public static void onWelcomeFinished() {
		welcomeShowing = false;
		// guidePending is cleared before the call, so the guide shows once; with no running
		// service it stays pending.
		if (guidePending && instance != null) {
			guidePending = false;
			showFirstTimeGuide(instance);
		}
	}
}
