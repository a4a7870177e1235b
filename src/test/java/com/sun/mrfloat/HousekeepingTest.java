/*
 * Checks the service's background duties end to end. Each test builds WS through TestSupport and
 * sends it start requests by window type. It then lets the main looper and any follow-up requests
 * run, and inspects the windows, the posted notification, the stored settings or the files. The
 * crash test makes two services in a row; the second plays the system's restart after an uncaught
 * exception on another thread. Settings go through the shared SettingsStore, so values written
 * before createService are what the new service reads.
 */
package com.sun.mrfloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.mrfloat.compoments.MessageCenterPage;
import com.sun.mrfloat.compoments.NoteComponent;
import com.sun.mrfloat.compoments.SettingsPage;
import com.sun.mrfloat.compoments.WebHistoryComponent;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.trial.R;

import java.io.File;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The service's own background parts: crash restore, notification bar, home key and calls, clean-up. */
@RunWith(AppTestRunner.class)
public class HousekeepingTest {

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Written to the shared store before any test makes its service, so every service here
		// starts as if the app had been used before.
		SettingsStore.getInstance(app).putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
	}

	/**
	 * Polls up to 100 rounds of running the main looper and sleeping 50 ms, so a condition gets
	 * about 5000 ms. The final assertTrue turns a timeout into a test failure rather than a silent
	 * pass.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			TestSupport.idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first search that tests the view itself before its children and returns the first
	 * match in child order, or null when the tree holds none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** An exception a window's code does not catch, on a thread of its own; the exit is held back. */
	static void crashInWindowCode() throws InterruptedException {
		SecurityManager before = System.getSecurityManager();
		// checkPermission is left empty so that installing and later removing this manager, and
		// everything else the test does, stays allowed. Only checkExit refuses, which turns any
		// exit into a SecurityException.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("window code");
			});
			thread.start();
			// join returns only after the thread has died, and uncaught-exception handling runs on
			// that thread before it dies, so whatever that handling records is done by now.
			thread.join();
		} finally {
			// Restored in finally so that later tests run without the exit block, even if the join
			// is interrupted.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void crashedWindowsAreOfferedAndReopenedAtTheNextStart() throws Exception {
		WS ws = TestSupport.createService();
		// The message center is open when the crash happens, so it is the window the next start
		// must offer.
		TestSupport.sendType(ws, 191);
		assertNotNull(TestSupport.window(ws, MessageCenterPage.class));
		crashInWindowCode();

		// Android starts the sticky service again with no intent.
		WS next = TestSupport.createService();
		TestSupport.send(next, null);
		RestoreCrashedAppWindow restore = TestSupport.window(next, RestoreCrashedAppWindow.class);
		assertNotNull(restore);
		assertEquals(app.getString(R.string.ws_title_restore),
				((TextView) restore.findViewById(R.id.basic_layout_title)).getText().toString());
		ListView list = restore.findViewById(R.id.restore_crashed_app_layout_listview);
		// Exactly one row, because only the message center was open before the crash.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(app.getString(R.string.ws_title_message_center),
				((TextView) row.findViewById(R.id.items_name)).getText().toString());

		// Confirming the offer reopens the listed window, and the check after it shows the crashed
		// mark is cleared once the offer is taken up.
		restore.findViewById(R.id.restore_creashed_app_layout_ok).performClick();
		TestSupport.idle();
		assertNotNull(TestSupport.window(next, MessageCenterPage.class));
		assertFalse(next.getSettings().getBoolean(BooleanKey.KEY_WINDOW_SERVICE_IS_APP_CRASHED));
	}

	/**
	 * Reads the notification posted under ServiceNotification.ID from the notification manager's
	 * shadow. Its custom RemoteViews are inflated into a throwaway FrameLayout parent so the slot
	 * views can be found by id; returns null when the notification has no custom view.
	 */
	static View bar(WS ws) {
		Notification notification = shadowOf((NotificationManager) ws.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(ServiceNotification.ID);
		assertNotNull(notification);
		return notification.contentView == null ? null
				: notification.contentView.apply(ws, new FrameLayout(ws));
	}

	@Test
	public void notificationBarGetsItsSlotsFromTheSettingsAndASlotOpensItsItem() {
		WS ws = TestSupport.createService();
		View plain = bar(ws);
		// Before the setting is on, the bar is either a plain notification or one without slot 1.
		assertTrue(plain == null || plain.findViewById(R.id.notification_bar_item1) == null);

		// The basic settings section as the settings window's list shows it.
		TestSupport.sendType(ws, 142);
		ExpandableListView sections = find(TestSupport.window(ws, SettingsPage.class), ExpandableListView.class);
		// getChildView builds the section's row straight from the adapter, without expanding the
		// group on screen; only its check box and edit buttons are used.
		View basic = sections.getExpandableListAdapter().getChildView(0, 0, true, null, sections);
		((CheckBox) basic.findViewById(R.id.settings_basic_window_use_multifunctional_notificationbar)).performClick();
		// deliver runs the looper and passes on any start requests the click caused, so the
		// notification is current when it is read again.
		TestSupport.deliver(ws);
		View bar = bar(ws);
		// Every slot of the enabled bar carries an icon.
		for (int id : ServiceNotification.slotIds) {
			assertNotNull(((ImageView) bar.findViewById(id)).getDrawable());
		}

		// Slot 3 gets the note (WS.appTypes[7]) from the picker.
		basic.findViewById(R.id.settings_basic_edit_notification_item3).performClick();
		ListView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		picker.performItemClick(null, 7, 0);
		TestSupport.deliver(ws);
		// No note window exists yet, so the one found after the tap can only come from slot 3.
		assertNull(TestSupport.window(ws, NoteComponent.class));
		// bar is called again so the tap goes to the views of the notification as it is posted
		// now.
		bar(ws).findViewById(R.id.notification_bar_item3).performClick();
		TestSupport.deliver(ws);
		assertNotNull(TestSupport.window(ws, NoteComponent.class));
	}

	@Test
	public void homeKeyAndCallMinimizeTheWindowsOnlyWhenSet() {
		WS ws = TestSupport.createService();
		// Only the incoming-call setting is switched on. The home-key setting keeps its stored
		// value, which the first assertion shows does not minimize.
		ws.getSettings().putBoolean(BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_INCOMING_CALL, true);
		TestSupport.sendType(ws, 191);
		MessageCenterPage page = TestSupport.window(ws, MessageCenterPage.class);

		// A close-system-dialogs broadcast with reason homekey is how the home key reaches
		// receivers; deliver runs them and any requests they start.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		TestSupport.deliver(ws);
		assertFalse(page.isMinimized());

		// A ringing phone-state broadcast minimizes the page because the call setting is on.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		TestSupport.deliver(ws);
		assertTrue(page.isMinimized());
	}

	@Test
	public void homeKeyMinimizesTheWindows() {
		WS ws = TestSupport.createService();
		ws.getSettings().putBoolean(BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_HOME_KEY_PRESSED, true);
		TestSupport.sendType(ws, 191);
		MessageCenterPage page = TestSupport.window(ws, MessageCenterPage.class);
		// The same home-key broadcast as above, and with its setting on the page is minimized this
		// time.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		TestSupport.deliver(ws);
		assertTrue(page.isMinimized());
	}

	@Test
	public void aNewVersionClearsTheBrowserHistory() throws Exception {
		// A visit is recorded and the stored last version set to 1, while the package reports
		// version 2, so the new service sees a version change at start.
		WebHistoryComponent.recordVisit(app, "http://example.com/", "Example");
		SettingsStore.getInstance(app).putInt(IntKey.KEY_LAST_APP_VERSION, 1);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		WS ws = TestSupport.createService();
		// The stored version turning 2 marks that the start-up check has run. It is awaited
		// because it is not finished when createService returns.
		await(() -> ws.getSettings().getInt(IntKey.KEY_LAST_APP_VERSION) == 2);

		TestSupport.sendType(ws, 52);
		ListView history = find(TestSupport.window(ws, WebHistoryComponent.class), ListView.class);
		// The history list gets its adapter only after loading, so the count is read once it
		// exists; 0 rows means the earlier visit was cleared.
		await(() -> history.getAdapter() != null);
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void startEmptiesTheTempFolderAndDropsLogsOlderThan30Days() throws Exception {
		WS ws = TestSupport.createService();
		File temp = new File(ws.getTempDir(), "part.tmp");
		File oldLog = new File(ws.getLogDir(), "old.log");
		File newLog = new File(ws.getLogDir(), "new.log");
		for (File file : new File[] { temp, oldLog, newLog }) {
			assertTrue(file.createNewFile());
		}
		// 31L keeps the arithmetic in long: 31 × 86,400,000 ms is 2,678,400,000, past
		// Integer.MAX_VALUE of 2,147,483,647, so int math would overflow. The 31-day and 29-day
		// files sit on either side of the 30-day cut.
		oldLog.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
		newLog.setLastModified(System.currentTimeMillis() - 29L * 24 * 60 * 60 * 1000);

		// The clean-up may finish after send returns, so the files are awaited; the 29-day log
		// must survive it.
		TestSupport.sendType(ws, 0);
		await(() -> !temp.exists() && !oldLog.exists());
		assertTrue(newLog.exists());
	}
}
