/*
 * Robolectric tests of the settings window that service types 141 to 146 open, checking the stored
 * values the pages write and the service's reactions to them. Each test opens the window through
 * the service, lays the body out at 480 by 3000 so the expandable list builds its rows, then
 * clicks real views and reads the SettingsStore directly. Requests the window sends back to the
 * service show up as started service intents; tests drain that queue before an action so the next
 * one read is the request that action caused.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.trial.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings window (141; 142 to 146 open one group): the basic switches and what reads them,
 * the notification slots, restoring the defaults and the About group.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	WS ws;
	/**
	 * The same store the pages write, read back to check each click.
	 */
	SettingsStore prefs;

	@Before
	public void setUp() throws Exception {
		ws = TestSupport.createService();
		prefs = ws.getSettings();
	}

	static ExpandableListView list(SettingsPage settings) {
		return (ExpandableListView) settings.getContentView();
	}

	/** Lays the window's body out as the screen would, so the list builds its rows. */
	static void layOut(BaseComponent window) {
		// Exact measure specs followed by layout give the list a real size; a 3000 px height lets
		// it create rows for every group, not just the few that would fit on a screen.
		View body = window.getContentView();
		body.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		body.layout(0, 0, 480, 3000);
	}

	/** A finger down and up at the right end of the bar. */
	static void drag(SeekBar bar) {
		// Down and up land on the same point one pixel inside the right end, with no move in
		// between.
		long t = SystemClock.uptimeMillis();
		float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Depth-first search in child order that also tests the root itself; returns null when nothing
	 * matches.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Each call removes one intent from the queue and returns null once it is empty, which the
	 * drain loops rely on.
	 */
	Intent nextRequest() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	SettingsPage open(int type) {
		TestSupport.sendType(ws, type);
		SettingsPage settings = TestSupport.window(ws, SettingsPage.class);
		layOut(settings);
		return settings;
	}

	@Test
	public void eachTypeOpensItsGroupInTheOneWindow() {
		// Type t expands only group t minus 142 (142 gives group 0, 146 gives group 4) and reuses
		// the single settings window.
		for (int type = 142; type <= 146; type++) {
			SettingsPage settings = open(type);
			assertEquals(1, TestSupport.windows(ws, SettingsPage.class).size());
			for (int group = 0; group < 6; group++) {
				assertEquals(group == type - 142, list(settings).isGroupExpanded(group));
			}
			// A parent means that group's page view is attached in the list.
			assertNotNull(settings.getPage(type - 142).view.getParent());
		}
		// Type 141 leaves group 4 collapsed even though type 146 expanded it just before.
		assertFalse(list(open(141)).isGroupExpanded(4));
	}

	/**
	 * Parallel to KEYS: the box at index i writes the key at index i.
	 */
	static final int[] BOXES = { R.id.settings_basic_windowmoving_snapshop, R.id.settings_basic_windowmoving_attach,
			R.id.settings_basic_window_use_small_titlebar, R.id.settings_basic_window_auto_minimize_when_incoming_call,
			R.id.settings_basic_window_auto_minimize_when_home_key_pressed,
			R.id.settings_basic_window_use_multifunctional_notificationbar,
			R.id.settings_basic_window_remember_window_size_and_position,
			R.id.settings_basic_window_display_hint_text_under_icon };
	static final BooleanKey[] KEYS = { BooleanKey.KEY_BASIC_WINDOW_MOVING_SNAPSHOT,
			BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH, BooleanKey.KEY_BASIC_WINDOW_USE_SMALL_TITLEBAR,
			BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_INCOMING_CALL,
			BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_HOME_KEY_PRESSED,
			BooleanKey.KEY_BASIC_WINDOW_USE_MULTIFUNCTIONAL_NOTIFICATIONBAR,
			BooleanKey.KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION, BooleanKey.KEY_BASIC_DISPLAY_HINT_TEXT_UNDER_ICON };

	@Test
	public void basicSwitchesAreKeptAndShownAgain() {
		View basic = open(142).getPage(0).view;
		for (int i = 0; i < BOXES.length; i++) {
			CheckBox box = (CheckBox) basic.findViewById(BOXES[i]);
			// Every switch starts off, and one click stores true at once.
			assertFalse(box.isChecked());
			box.performClick();
			assertTrue(KEYS[i].name(), prefs.getBoolean(KEYS[i]));
		}
		// A fresh page shows what is stored.
		ws.getViewManager().closeAll();
		TestSupport.idle();
		View again = open(142).getPage(0).view;
		assertTrue(again != basic);
		for (int id : BOXES) {
			assertTrue(((CheckBox) again.findViewById(id)).isChecked());
		}
	}

	@Test
	public void switchesActWhereTheyAreRead() {
		// The help window (147) reads the title bar and minimize switches.
		TestSupport.sendType(ws, 147);
		HelpComponent help = TestSupport.window(ws, HelpComponent.class);
		BasicPage basic = (BasicPage) open(142).getPage(0);

		basic.view.findViewById(R.id.settings_basic_window_use_small_titlebar).performClick();
		int small = ws.getResources().getDimensionPixelSize(R.dimen.BasicWindowView_TITLEBAR_SIZE_SMALL);
		// The header shrinks right after the click, without reopening the window.
		assertEquals(small, help.getHeaderView().getLayoutParams().height);

		// The home key minimizes the windows only once its switch is on.
		TestSupport.send(ws, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		assertFalse(help.isMinimized());
		basic.view.findViewById(R.id.settings_basic_window_auto_minimize_when_home_key_pressed).performClick();
		TestSupport.send(ws, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		assertTrue(help.isMinimized());

		help.minimize();
		basic.view.findViewById(R.id.settings_basic_window_auto_minimize_when_incoming_call).performClick();
		TestSupport.send(ws, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		assertTrue(help.isMinimized());

		// The notification bar switch rebuilds the bar and unlocks the five slots.
		assertFalse(basic.notifItemButton1.isEnabled());
		// Drains earlier requests so the next one read is the one the switch sends.
		while (nextRequest() != null) {
		}
		basic.view.findViewById(R.id.settings_basic_window_use_multifunctional_notificationbar).performClick();
		// The switch sends a type 156 request, which rebuilds the notification bar.
		assertEquals(156, nextRequest().getIntExtra("type", 0));
		assertTrue(basic.notifItemButton1.isEnabled());
		assertTrue(basic.notifItemButton5.isEnabled());
	}

	@Test
	public void eachNotificationSlotKeepsThePickedWindow() {
		// Turned on before opening, so the page shows the five slots enabled.
		prefs.putBoolean(BooleanKey.KEY_BASIC_WINDOW_USE_MULTIFUNCTIONAL_NOTIFICATIONBAR, true);
		BasicPage basic = (BasicPage) open(142).getPage(0);
		ImageButton[] slots = { basic.notifItemButton1, basic.notifItemButton2, basic.notifItemButton3,
				basic.notifItemButton4, basic.notifItemButton5 };
		for (int i = 0; i < 5; i++) {
			slots[i].performClick();
			Dialog picker = ShadowDialog.getLatestDialog();
			ListView items = find(picker.getWindow().getDecorView(), ListView.class);
			assertEquals(WS.appTypes.length, items.getAdapter().getCount());
			// Slot i picks list item 9 minus i, so slot 0 takes appTypes[9] and slot 4 takes
			// appTypes[5]; each pick stores the type, shows its icon and asks for a type 156
			// rebuild.
			items.performItemClick(null, 9 - i, 0);
			int type = WS.appTypes[9 - i];
			assertEquals(type, prefs.getInt(basic.notifKeys[i]));
			assertEquals(WS.getTypeIconRes(type), shadowOf(slots[i].getDrawable()).getCreatedFromResId());
			assertEquals(156, nextRequest().getIntExtra("type", 0));
		}
	}

	@Test
	public void restoreSetsTheDefaultsAfterConfirmationAndKeepsPurchases() {
		// Values away from their defaults, plus a purchase and a version code that restoring must
		// leave alone.
		prefs.putBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH, true);
		prefs.putInt(IntKey.KEY_NOTIFICATION_ITEM_1, 131);
		prefs.putInt(IntKey.KEY_TEXT_SIZE, 5);
		prefs.putBoolean(BooleanKey.KEY_BUY_PREMIUM, true);
		prefs.putInt(IntKey.KEY_VERSION_CODE, -102);
		BasicPage basic = (BasicPage) open(142).getPage(0);
		CheckBox attach = (CheckBox) basic.view.findViewById(R.id.settings_basic_windowmoving_attach);
		assertTrue(attach.isChecked());

		basic.view.findViewById(R.id.settings_basic_restore_settings).performClick();
		// Cancelling the confirmation keeps every stored value.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_negative).performClick();
		assertTrue(prefs.getBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH));

		basic.view.findViewById(R.id.settings_basic_restore_settings).performClick();
		// Confirming resets the switch both in the store and on the live checkbox, and puts the
		// slot and text size back to their defaults.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		assertFalse(prefs.getBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH));
		assertFalse(attach.isChecked());
		assertEquals(51, prefs.getInt(IntKey.KEY_NOTIFICATION_ITEM_1));
		assertEquals(2, prefs.getInt(IntKey.KEY_TEXT_SIZE));
		assertTrue(prefs.getBoolean(BooleanKey.KEY_BUY_PREMIUM));
		assertEquals(-102, prefs.getInt(IntKey.KEY_VERSION_CODE));
	}

	@Test
	public void aboutShowsVersionPurchasesLinksAndTheDeviceId() throws Exception {
		prefs.putBoolean(BooleanKey.KEY_BUY_PREMIUM, true);
		// A fixed ANDROID_ID, so the device id shown and copied is known.
		android.provider.Settings.Secure.putString(ws.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
		SettingsPage settings = open(141);
		// The user taps the About header.
		list(settings).performItemClick(null, 5, 5);
		layOut(settings);
		View about = settings.getPage(5).view;
		String version = ws.getPackageManager().getPackageInfo(ws.getPackageName(), 0).versionName;
		// The version line is followed by the premium title, because a purchase is stored, and
		// each line ends with a newline.
		assertEquals(version + "\n" + ws.getString(R.string.AD_GOOD_TITLE_PREMIUM) + "\n",
				((TextView) about.findViewById(R.id.settings_about_version)).getText().toString());
		CharSequence declare = ((TextView) about.findViewById(R.id.settings_about_declare)).getText();
		URLSpan[] links = ((Spanned) declare).getSpans(0, declare.length(), URLSpan.class);
		assertTrue(links.length > 0);

		TextView id = (TextView) about.findViewById(R.id.settings_about_deviceid);
		assertEquals(ws.getAndroidId(), id.getText().toString());
		// Tapping the device id copies it to the clipboard.
		id.performClick();
		ClipboardManager clipboard = (ClipboardManager) ws.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ws.getAndroidId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		while (nextRequest() != null) {
		}
		about.findViewById(R.id.settings_about_visit_our_website).performClick();
		// Visiting the website sends exactly one request, of type 51, with the site address as its
		// data, and nothing follows it.
		Intent visit = nextRequest();
		assertEquals(51, visit.getIntExtra("type", 0));
		assertEquals(ws.getString(R.string.our_website), visit.getDataString());
		assertNull(nextRequest());
	}
}
