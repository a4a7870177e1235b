/*
 * Covers app widgets hosted in floating windows, and the plugin entries of the main window's grid.
 * setUp installs a clock package whose widget provider has a configure activity. It also uses
 * reflection to put an AppWidgetHost into WidgetWindow's static widgetHost field, a host that
 * allocates id 7 next. store() writes a widget the way the widget window stores it and binds its
 * id to the provider. pickClock() drives WidgetConfigActivity through the pick step, and the tests
 * follow on from there through configuring, reopening, reordering, deleting and starting a plugin.
 * Grid entries are read through MainWindow's parallel itemTypes and itemViews arrays.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowDialog;

/**
 * App widgets in windows: adding one from the main window's grid (pick, configure), reopening it,
 * reordering and deleting the grid's widget entries; and a plugin in the Plugins section.
 */
@RunWith(AppTestRunner.class)
public class WidgetsTest {

	static final String CLOCK = "org.example.clock";
	static final ComponentName PROVIDER = new ComponentName(CLOCK, CLOCK + ".ClockProvider");

	Application app;
	WS ws;

	/** A clock widget provider with a configure activity, in an installed package. */
	@Before
	public void setUp() throws ReflectiveOperationException {
		app = RuntimeEnvironment.getApplication();
		// Written before the service is created, so the service starts up with the flag already
		// false.
		SettingsStore.getInstance(app).putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
		PackageInfo clock = new PackageInfo();
		clock.packageName = CLOCK;
		clock.applicationInfo = new ApplicationInfo();
		clock.applicationInfo.packageName = CLOCK;
		shadowOf(app.getPackageManager()).installPackage(clock);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = PROVIDER;
		// The label contains a comma, and the grid must still show it whole, even though stored
		// widget entries are comma-separated "KEY,value" strings.
		info.label = "Clock, large";
		info.configure = new ComponentName(CLOCK, CLOCK + ".ClockSetup");
		shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
		// The widget host, shared by the windows, hands out id 7 next, as Android's would.
		AppWidgetHost host = new AppWidgetHost(app, 91513287);
		((ShadowAppWidgetHost) Shadow.extract(host)).setAppWidgetIdToAllocate(7);
		// The field is static and set with a null target, so the windows and WidgetConfigActivity
		// all get their ids from this host. It is set before the service is created.
		Field field = WidgetWindow.class.getDeclaredField("widgetHost");
		field.setAccessible(true);
		field.set(null, host);
		ws = TestSupport.createService();
	}

	/** A widget stored as the widget window saves it, bound to the clock provider. */
	void store(int wsid, int id, String name, String... more) {
		SettingsStore settings = ws.getSettings();
		// Works on a copy of the stored set and writes the copy back. The new entry's position is
		// the count before adding, so the first store gets position 0 and the second gets 1.
		HashSet<String> entries = new HashSet<>(settings.getStringSet(StringSetKey.KEY_WIDGET_WSIDS));
		entries.add(wsid + "," + entries.size());
		settings.putStringSet(StringSetKey.KEY_WIDGET_WSIDS, entries);
		HashSet<String> widget = new HashSet<>(Arrays.asList("KEY_APP_WIDGET_ID," + id, "KEY_APP_WIDGET_WSID," + wsid,
				"KEY_APP_WIDGET_NAME," + name, "KEY_APP_WIDGET_FRAME_COLOR,-16777216", "KEY_APP_WIDGET_VISIBILITY,true"));
		// Extra "KEY,value" strings, such as window bounds, are added exactly as given.
		widget.addAll(Arrays.asList(more));
		settings.putStringSet("Widget" + wsid, widget);
		// Binding makes the id resolve to the clock provider when a window hosts it later.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, PROVIDER);
	}

	MainWindow openMain() {
		TestSupport.sendType(ws, 31);
		return TestSupport.window(ws, MainWindow.class);
	}

	static String name(View entry) {
		return ((TextView) entry.findViewById(R.id.items_name)).getText().toString();
	}

	/** The names of the grid's entries of the given type, in grid order. */
	static List<String> names(MainWindow main, int type) {
		List<String> names = new ArrayList<>();
		// itemTypes and itemViews run parallel over the whole grid. Type 171 marks widget entries,
		// including the add entry, and 181 marks plugin entries.
		for (int i = 0; i < main.itemTypes.length; i++) {
			if (main.itemTypes[i] == type) {
				names.add(name(main.itemViews[i]));
			}
		}
		return names;
	}

	static View entry(MainWindow main, String name) {
		for (int i = 0; i < main.itemTypes.length; i++) {
			// An entry whose type is zero or less is never matched, whatever its text.
			if (main.itemTypes[i] > 0 && name.equals(name(main.itemViews[i]))) {
				return main.itemViews[i];
			}
		}
		return null;
	}

	String addEntryName() {
		// The add entry shows the name of type 171, which tells it apart from the stored widgets.
		return app.getString(WS.getTypeNameRes(171));
	}

	WidgetWindow widgetWindow(int wsid) {
		for (WidgetWindow window : TestSupport.windows(ws, WidgetWindow.class)) {
			// A window's wsid is the one stored in KEY_WIDGET_WSIDS, and the first widget added
			// gets 0.
			if (window.getWsId() == wsid) {
				return window;
			}
		}
		return null;
	}

	/**
	 * The grid's add entry tapped: WidgetConfigActivity opens the widget picker, in which the clock
	 * is picked and bound to the id the activity offers; the clock's configure activity may be
	 * missing.
	 */
	WidgetConfigActivity pickClock(boolean configureMissing) {
		MainWindow main = openMain();
		// The last widget entry is the one that adds a widget.
		main.itemViews[main.widgetOffset + names(main, 171).size() - 1].performClick();
		TestSupport.deliver(ws);
		Intent start = null;
		// Drains every started activity and keeps the last WidgetConfigActivity start among them.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (next.getComponent().getClassName().equals(WidgetConfigActivity.class.getName())) {
				start = next;
			}
		}
		WidgetConfigActivity activity = Robolectric.buildActivity(WidgetConfigActivity.class, start).setup().get();
		// The activity asks for the pick with the id it allocated from the shared host, which is 7
		// here.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
		int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		assertEquals(7, id);
		// Binds the id to the clock, as the system picker does before it returns.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, PROVIDER);
		// From here on an activity that is not installed cannot be started.
		shadowOf(app).checkActivities(configureMissing);
		// The OK result with id 7 lets the activity go on to the configure step, or give the
		// widget up when the configure start fails.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		return activity;
	}

	@Test
	public void addingAWidgetPicksAndConfiguresItThenOpensItsWindowAndListsIt() {
		WidgetConfigActivity activity = pickClock(false);
		// The configure step targets the provider's configure component.
		ShadowActivity.IntentForResult configure = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(new ComponentName(CLOCK, CLOCK + ".ClockSetup"), configure.intent.getComponent());
		shadowOf(activity).receiveResult(configure.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		// The activity finishes once configure returns OK. The window is opened by the request the
		// activity sent WS, hence deliver.
		assertTrue(activity.isFinishing());
		TestSupport.deliver(ws);

		// The first widget gets wsid 0, and its KEY_WIDGET_WSIDS entry 0,0 means wsid 0 at
		// position 0.
		WidgetWindow window = widgetWindow(0);
		assertNotNull(window);
		assertEquals(7, window.getAppWidgetId());
		// The hosted widget view is the container's first child.
		assertTrue(window.container.getChildAt(0) instanceof AppWidgetHostView);
		assertEquals(new HashSet<>(Arrays.asList("0,0")), ws.getSettings().getStringSet(StringSetKey.KEY_WIDGET_WSIDS));
		// Its entry comes before the add entry, its name whole.
		assertEquals(Arrays.asList("Clock, large", addEntryName()), names(openMain(), 171));
	}

	@Test
	public void aMissingConfigureActivityGivesTheWidgetUp() {
		WidgetConfigActivity activity = pickClock(true);
		assertTrue(activity.isFinishing());
		TestSupport.deliver(ws);
		// With no window and an empty KEY_WIDGET_WSIDS, nothing of the picked widget is kept.
		assertTrue(TestSupport.windows(ws, WidgetWindow.class).isEmpty());
		assertTrue(ws.getSettings().getStringSet(StringSetKey.KEY_WIDGET_WSIDS).isEmpty());
	}

	@Test
	public void aConfigureActivityCancelledWithNoResultGivesTheWidgetUp() {
		WidgetConfigActivity activity = pickClock(false);
		ShadowActivity.IntentForResult configure = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled configure returns no data intent. The activity still finishes and sends WS a
		// type 172 request naming widget 7.
		shadowOf(activity).receiveResult(configure.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		Intent cancel = shadowOf(app).getNextStartedService();
		assertEquals(172, cancel.getIntExtra("type", 0));
		assertEquals(7, cancel.getIntExtra("widgetid", 0));
	}

	@Test
	public void aStoredWidgetReopensFromTheGridAtItsBounds() {
		// The bounds are stored as separate X, Y, W and H entries and come back as the window's
		// layout params.
		store(3, 12, "Clock", "KEY_APP_WIDGET_X,40", "KEY_APP_WIDGET_Y,60", "KEY_APP_WIDGET_W,300",
				"KEY_APP_WIDGET_H,200");
		entry(openMain(), "Clock").performClick();
		TestSupport.deliver(ws);
		WidgetWindow window = widgetWindow(3);
		assertEquals(12, window.getAppWidgetId());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(Arrays.asList(40, 60, 300, 200), Arrays.asList(params.x, params.y, params.width, params.height));
	}

	@Test
	public void widgetsReorderedInEditModeKeepTheirOrderAfterARestart() {
		store(1, 11, "Alpha");
		store(3, 13, "Beta");
		MainWindow main = openMain();
		// Menu item 0 puts the main window into edit mode, where entries can be dragged.
		new MainMenuPopup(main, ws).onItemSelected(0);
		View alpha = entry(main, "Alpha");
		FrameLayout.LayoutParams from = (FrameLayout.LayoutParams) alpha.getLayoutParams();
		FrameLayout.LayoutParams to = (FrameLayout.LayoutParams) entry(main, "Beta").getLayoutParams();
		// The drag offset is the margin difference between the two entries, so the drag ends where
		// Beta sits.
		float dx = to.leftMargin - from.leftMargin;
		float dy = to.topMargin - from.topMargin;
		long down = SystemClock.uptimeMillis();
		TestSupport.touch(alpha, MotionEvent.ACTION_DOWN, down, 0, 0);
		TestSupport.touch(alpha, MotionEvent.ACTION_MOVE, down, dx, dy);
		TestSupport.touch(alpha, MotionEvent.ACTION_UP, down, dx, dy);
		// Closing edit mode leaves the new order in place, as the next assertion checks.
		main.findViewById(R.id.main_edit_mode_indicator_close).performClick();
		assertEquals(Arrays.asList("Beta", "Alpha", addEntryName()), names(main, 171));

		// Destroying and recreating the service shows the order was stored, not only held by the
		// window.
		ws.onDestroy();
		ws = TestSupport.createService();
		assertEquals(Arrays.asList("Beta", "Alpha", addEntryName()), names(openMain(), 171));
	}

	@Test
	public void aWidgetDeletedAfterConfirmationLeavesTheGridAndClosesItsWindow() {
		store(1, 11, "Alpha");
		store(3, 13, "Beta");
		entry(openMain(), "Alpha").performClick();
		TestSupport.deliver(ws);
		assertNotNull(widgetWindow(1));

		MainWindow main = TestSupport.window(ws, MainWindow.class);
		// The entry's delete control is looked up by the id Integer.MIN_VALUE.
		entry(main, "Alpha").findViewById(Integer.MIN_VALUE).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.MainWindow_delete_widget_confirm, "Alpha"),
				((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
		confirm.findViewById(R.id.dialog_button_positive).performClick();
		// The entry shrinks away while the grid is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestSupport.deliver(ws);

		assertEquals(null, widgetWindow(1));
		assertEquals(Arrays.asList("Beta", addEntryName()), names(main, 171));
		// After Alpha is removed, Beta's entry moves to position 0.
		assertEquals(new HashSet<>(Arrays.asList("3,0")), ws.getSettings().getStringSet(StringSetKey.KEY_WIDGET_WSIDS));
	}

	@Test
	public void anInstalledPluginIsListedAndATapStartsIt() {
		String pkg = "org.example.notes";
		ServiceInfo service = new ServiceInfo();
		service.packageName = pkg;
		service.name = pkg + ".NotesPlugin";
		service.nonLocalizedLabel = "Notes plugin";
		service.exported = true;
		service.metaData = new Bundle();
		// A frame color in the service's metadata, which is expected back as the FRAMECOLOR extra.
		service.metaData.putInt("com.sun.mrfloat.plugin.FRAMECOLOR", 0xFF336699);
		service.applicationInfo = new ApplicationInfo();
		service.applicationInfo.packageName = pkg;
		service.applicationInfo.sourceDir = "/data/app/org.example.notes/base.apk";
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = pkg;
		plugin.applicationInfo = service.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(plugin);
		shadowOf(app.getPackageManager()).addOrUpdateService(service);
		// The service has to answer the plugin action to be found as a plugin.
		shadowOf(app.getPackageManager()).addIntentFilterForService(new ComponentName(pkg, service.name),
				new IntentFilter("com.sun.mrfloat.action.PLUGIN"));

		MainWindow main = openMain();
		assertEquals(Arrays.asList("Notes plugin"), names(main, 181));
		// The entry just before pluginOffset is the Plugins separator, and its first child holds
		// the section title.
		assertEquals(app.getString(R.string.TitlePlugins), ((TextView) ((SeparatorView) main.itemViews[main.pluginOffset - 1]).getChildAt(0)).getText().toString());
		entry(main, "Notes plugin").performClick();
		// A tap only asks WS with type 181. The request is then handed to onStartCommand directly,
		// and WS starts the plugin service itself.
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals(181, request.getIntExtra("type", 0));
		ws.onStartCommand(request, 0, 1000);
		TestSupport.idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(pkg, service.name), started.getComponent());
		// The plugin's APK path is passed as DEXPATH, and its metadata color as FRAMECOLOR.
		assertEquals("/data/app/org.example.notes/base.apk", started.getStringExtra("DEXPATH"));
		assertEquals(0xFF336699, started.getIntExtra("FRAMECOLOR", 0));
	}
}
