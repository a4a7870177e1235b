/*
 * Exercises the paid paths of the trial build. These are the upgrade choices dialog opened by type
 * 148, the UpgradeActivity purchase screen it starts, the settings flags a finished purchase sets,
 * the AdActivity shown at launch, and the limit of two widgets. setUp marks the app as used
 * before, and does so before creating the service. The helpers find a started activity by class,
 * read a dialog's message and tap views with a real down and up pair, because the upgrade rows act
 * on touches handled by UpgradeTouchListener. Each test gets a fresh service.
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
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.AdActivity;
import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.UpgradeActivity;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade dialog, the purchases through the billing stand-in, the ad page and the trial's widget limit. */
@RunWith(AppTestRunner.class)
public class UpgradeTest {

	Application app;
	WS ws;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Written before the service is created, so the service starts up with the flag already
		// false.
		SettingsStore.getInstance(app).putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
		ws = TestSupport.createService();
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, also after a failing one, and here it is called with
		// no arguments.
		com.a.a.a.g.setOwnedForTests();
	}

	/** The next activity the app started of the given class, skipping others. */
	Intent started(Class<? extends Activity> type) {
		// Drains the queue of started activities up to the first match. Any activity taken off
		// before the match is gone for later calls, and null means the queue ran empty.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (next.getComponent().getClassName().equals(type.getName())) {
				return next;
			}
		}
		return null;
	}

	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	/** A short tap, which UpgradeTouchListener takes as a click. */
	static void tap(View view) {
		// Both events share one down time. The up comes 50 ms later at the same point (5, 5),
		// which keeps the gesture a short tap.
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
	}

	/** The purchase screen for a choice, run until its message shows. */
	static UpgradeActivity purchase(Intent intent) {
		// setup() takes the activity through create, start, resume and visible. idle then runs the
		// queued main-looper work, so the result dialog is already showing on return.
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
		TestSupport.idle();
		return activity;
	}

	@Test
	public void eachUpgradeChoiceEndsInItsMessageWhoseOkFinishes() {
		int[] rows = { R.id.upgrade_UnlockAllFunctions, R.id.upgrade_RemoveAd, R.id.upgrade_AdvancedUpgrade,
				R.id.upgrade_CheckPurchased };
		// Runs parallel to rows: the type extra each row asks UpgradeActivity for. The last entry
		// queries past purchases instead of naming a product.
		String[] skus = { "unlock_all_features", "remove_ad", "premium", "QUERY_PURCHASED_GOODS" };
		for (int i = 0; i < rows.length; i++) {
			// Both requests are sent each round, so every choice starts from a freshly shown
			// choices dialog. Type 191 may also start AdActivity, which started() skips past.
			TestSupport.sendType(ws, 191);
			TestSupport.sendType(ws, 148);
			Dialog choices = ShadowDialog.getLatestDialog();
			tap(choices.findViewById(rows[i]));
			// The tap closes the choices dialog before the purchase screen is checked.
			assertFalse(choices.isShowing());
			Intent intent = started(UpgradeActivity.class);
			assertEquals(skus[i], intent.getStringExtra("type"));
			// Type 11 follows the start: the floating windows make way for the purchase screen.
			TestSupport.deliver(ws);
			assertTrue(TestSupport.windows(ws, MessageCenterPage.class).isEmpty());

			UpgradeActivity activity = purchase(intent);
			Dialog result = ShadowDialog.getLatestDialog();
			// With nothing owned, rows 0 to 2 end in the failure message, and the query row ends
			// in its no-result message.
			assertEquals(app.getString(i == 3 ? R.string.AD_GOOD_QUERY_NO_RESULT : R.string.AD_purchase_failted),
					message(result));
			// Math.min maps the query row (i = 3) to index 2, so every round checks a purchase
			// flag and skuKeys needs at least three entries.
			assertFalse(ws.getSettings().getBoolean(UpgradeActivity.skuKeys[Math.min(i, 2)]));
			result.findViewById(R.id.dialog_button_neutral).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	/** Two widgets stored, as the widget window saves them. */
	void storeTwoWidgets() {
		// Each KEY_WIDGET_WSIDS entry is "wsid,position". Each wsid then gets a Widget<wsid> set
		// of "KEY,value" strings, so wsid 1 gets app widget id 11 and position 0.
		SettingsStore settings = ws.getSettings();
		settings.putStringSet(StringSetKey.KEY_WIDGET_WSIDS, new HashSet<>(Arrays.asList("1,0", "2,1")));
		for (int wsid = 1; wsid <= 2; wsid++) {
			settings.putStringSet("Widget" + wsid, new HashSet<>(Arrays.asList("KEY_APP_WIDGET_ID," + (10 + wsid),
					"KEY_APP_WIDGET_WSID," + wsid, "KEY_APP_WIDGET_NAME,Widget " + wsid,
					"KEY_APP_WIDGET_FRAME_COLOR,-16777216", "KEY_APP_WIDGET_VISIBILITY,true")));
		}
	}

	/** The main window's last widget entry: the one that adds a widget. */
	static View addWidgetEntry(MainWindow main) {
		View last = null;
		// Scans every entry and keeps the last one of type 171, because the add entry comes after
		// the stored widgets.
		for (int i = 0; i < main.itemTypes.length; i++) {
			if (main.itemTypes[i] == 171) {
				last = main.itemViews[i];
			}
		}
		return last;
	}

	static boolean locked(View entry) {
		ImageView icon = entry.findViewById(R.id.items_delete_icon);
		// The lock is shown through the delete icon view, so the test checks both that view's
		// visibility and the resource its drawable came from.
		return icon.getVisibility() == View.VISIBLE
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_lock;
	}

	@Test
	public void trialAllowsTwoWidgetsAndTheThirdEntryShowsTheLockAndTheDialog() {
		// The trial build's stored version code, which the isItemEnabled calls below are made
		// with.
		assertEquals(-101, ws.getSettings().getInt(IntKey.KEY_VERSION_CODE));
		storeTwoWidgets();
		TestSupport.sendType(ws, 31);
		MainWindow main = TestSupport.window(ws, MainWindow.class);
		View add = addWidgetEntry(main);
		// Two stored widgets already reach the trial limit, so the add entry carries the lock
		// before any tap.
		assertTrue(locked(add));
		add.performClick();
		// The tap's request is handled only when deliver runs the service's pending work, which is
		// why the dialog is read afterwards.
		TestSupport.deliver(ws);
		assertEquals(app.getString(R.string.AD_message_you_can_have_at_most_two_widgets_in_trial_version),
				message(ShadowDialog.getLatestDialog()));
		// The title shows the widget icon at its own size.
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
		// Non-empty bounds show the drawable was sized before it was set. A compound drawable with
		// empty bounds draws nothing.
		assertFalse(title.getCompoundDrawables()[0].getBounds().isEmpty());
		// Every app type stays enabled for the trial version code.
		for (int type : WS.appTypes) {
			assertTrue(ws.isItemEnabled(-101, type));
		}
	}

	@Test
	public void aPurchaseDoneSetsItsFlagAndTheMainWindowAndAboutPageShowIt() {
		storeTwoWidgets();
		TestSupport.sendType(ws, 31);
		MainWindow main = TestSupport.window(ws, MainWindow.class);
		assertTrue(locked(addWidgetEntry(main)));

		com.a.a.a.g.setOwnedForTests("premium");
		purchase(new Intent(app, UpgradeActivity.class).putExtra("type", "premium"));
		assertEquals(app.getString(R.string.AD_thank_purchase_msg), message(ShadowDialog.getLatestDialog()));
		// The premium flag is already stored when the thank-you message shows.
		assertTrue(ws.getSettings().getBoolean(BooleanKey.KEY_BUY_PREMIUM));
		// The purchase sent type 32: the main window is laid out again without the lock.
		TestSupport.deliver(ws);
		// The same MainWindow instance is checked, so the lock is removed in place and not by
		// opening a new window.
		assertFalse(locked(addWidgetEntry(main)));

		TestSupport.sendType(ws, 141);
		SettingsPage settings = TestSupport.window(ws, SettingsPage.class);
		// Page 5 is the about page. Its version text names the premium grade once that purchase is
		// stored.
		View about = settings.getPage(5).createView();
		assertTrue(((TextView) about.findViewById(R.id.settings_about_version)).getText().toString()
				.contains(app.getString(R.string.AD_GOOD_TITLE_PREMIUM)));
	}

	@Test
	public void adPageShowsNoAdAndItsButtonsUpgradeOrFinish() {
		// The first start after the app's launch opens the ad page.
		TestSupport.sendType(ws, 191);
		Intent intent = started(AdActivity.class);
		assertNotNull(intent);
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		TestSupport.idle();
		// The ad container has no child views, so no ad was placed.
		assertEquals(0, ((FrameLayout) ad.findViewById(R.id.ad_layout_ad_container)).getChildCount());

		// The upgrade button sends WS a request, and the choices dialog shows only once that
		// request is delivered.
		ad.findViewById(R.id.ad_layout_upgrade_not).performClick();
		TestSupport.deliver(ws);
		// upgrade_RemoveAd is a row of the choices dialog, so finding it identifies that dialog.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_RemoveAd));
		ad.findViewById(R.id.ad_layout_not_now).performClick();
		assertTrue(ad.isFinishing());

		// With the ads bought away, no ad page at launch.
		ws.getSettings().putBoolean(BooleanKey.KEY_BUY_REMOVE_AD, true);
		// onStartCommand is called directly with start id 1 and the looper is then idled. This
		// runs the launch request with the remove-ad flag already set.
		ws.onStartCommand(new Intent(ws, WS.class).putExtra("type", 191), 0, 1);
		TestSupport.idle();
		assertEquals(null, started(AdActivity.class));
	}
}
