/*
 * Drives the floating service through TestSupport so that dialogs open by the app's own paths.
 * Each shown dialog is then checked to sit in the service's window manager. One test seeds two
 * messages, opens the message-centre window, taps rows, and follows Close and Open link to a VIEW
 * intent. The other opens the settings window, taps the painting colour swatch, and touches the
 * picker so that OK stores the colour. Settings a test needs are put before start, so they are in
 * place when the service is created.
 */
package com.sun.mrfloat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.compoments.MessageCenterPage;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The overlay dialogs, opened by the code that opens them: their buttons reach their listeners and
 * close them, and the colour picker hands the colour under the finger on. (List rows and neutral
 * buttons are run by BrowserTest, FilesTest and UpgradeTest through their own windows.)
 */
@RunWith(AppTestRunner.class)
public class CustomDialogTest {

	/**
	 * Clears the first-run flag before the service is created, so the service comes up as for a
	 * user who has run the app before.
	 */
	static WS start() {
		SettingsStore.getInstance(RuntimeEnvironment.getApplication())
				.putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
		return TestSupport.createService();
	}

	/** The dialog shown last, checked to be in its own overlay window. */
	static Dialog shownDialog(WS ws) {
		TestSupport.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Shadow.extract gives Robolectric's record of views added to the service's window
		// manager. Finding the decor view there shows the dialog was added through that manager,
		// not some other context.
		ShadowWindowManagerImpl windowManager = Shadow.extract(ws.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(windowManager.getViews().contains(dialog.getWindow().getDecorView()));
		return dialog;
	}

	/**
	 * The id must name a TextView inside the dialog; any other id ends in a ClassCastException or
	 * NullPointerException.
	 */
	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void messageRowOpensADialogWhoseButtonsReachTheirListeners() {
		Set<String> messages = new HashSet<>();
		// The times 1000 and 5000 set the row order the clicks below rely on: the newer message,
		// the only one with a link, is row 0, and the older is row 1.
		messages.add(MessageCenterPage.joinMessage(1000L, "Older news", null));
		messages.add(MessageCenterPage.joinMessage(5000L, "Newer news", "https://example.org/"));
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putStringSet(StringSetKey.KEY_MESSAGES,
				messages);
		WS ws = start();
		// Type 191 must leave a MessageCenterPage window behind, since the next line fetches it.
		TestSupport.sendType(ws, 191);
		ListView list = (ListView) TestSupport.window(ws, MessageCenterPage.class)
				.findViewById(R.id.messagecenter_listview);

		list.performItemClick(list.getChildAt(1), 1, 0);
		Dialog dialog = shownDialog(ws);
		// The dialog is opened from a service, not an activity, so it needs a system-alert window
		// type to show over other apps.
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialog.getWindow().getAttributes().type);
		assertEquals("Older news", text(dialog, R.id.dialog_message));
		// No link: only Close.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button_positive).getVisibility());
		dialog.findViewById(R.id.dialog_button_negative).performClick();
		assertFalse(dialog.isShowing());

		// Row 0 is the newer message, so this dialog carries the link and shows the positive
		// button.
		list.performItemClick(list.getChildAt(0), 0, 0);
		dialog = shownDialog(ws);
		assertEquals("Open link", text(dialog, R.id.dialog_button_positive));
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertFalse(dialog.isShowing());
		// This is the activity start recorded for Open link. NEW_TASK is required because the
		// start comes from outside an activity.
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("https://example.org/", viewer.getDataString());
		assertTrue((viewer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The windows make way for the viewer.
		TestSupport.deliver(ws);
		assertTrue(ws.getViewManager().getWindows().isEmpty());
	}

	@Test
	public void colourPickerHandsThePickedColourToTheSettings() {
		WS ws = start();
		// Type 146 must leave the settings window, which the next line searches for the colour
		// swatch.
		TestSupport.sendType(ws, 146);
		TestSupport.window(ws, BaseComponent.class)
				.findViewById(R.id.settings_painting_default_paint_color).performClick();
		Dialog dialog = shownDialog(ws);
		ColorPickerView picker = (ColorPickerView) ((ViewGroup) dialog.findViewById(R.id.dialog_content))
				.getChildAt(0);
		int width = picker.getWidth();
		int height = picker.getHeight();
		// The picker must already be laid out, because every touch position below is a fraction of
		// its size.
		assertTrue(width > 0 && height > 0);
		// Right of the wheel, level with its centre, is red; three quarters along the bar mix it half with white.
		int radius = Math.min(width * 9 / 10, height * 6 / 10) / 2;
		float centerX = width / 20 + width * 9 / 10 / 2;
		float centerY = (int) (height * 1.5 / 10) + height * 6 / 10 / 2;
		// DOWN and UP share one down time and one position, so the picker sees a single tap.
		long down = SystemClock.uptimeMillis();
		TestSupport.touch(picker, MotionEvent.ACTION_DOWN, down, centerX + radius + 5, centerY);
		TestSupport.touch(picker, MotionEvent.ACTION_UP, down, centerX + radius + 5, centerY);
		// For a 1000x1000 picker the bar touch is at y = 800 + 50 = 850 and x = 50 + 900 * 0.75 =
		// 725. That is three quarters along a bar that starts 50 px in and is 900 px wide.
		float barY = height * 8 / 10 + height / 20;
		down = SystemClock.uptimeMillis();
		TestSupport.touch(picker, MotionEvent.ACTION_DOWN, down, width / 20 + width * 9 / 10 * 0.75f, barY);
		TestSupport.touch(picker, MotionEvent.ACTION_UP, down, width / 20 + width * 9 / 10 * 0.75f, barY);
		// The screen redraws the picker before OK can be tapped; Robolectric draws no frames.
		picker.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));

		// OK both closes the dialog and hands the picked colour to the settings, checked by the
		// next two lines.
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertFalse(dialog.isShowing());
		// Red mixed half with white: alpha and red stay 0xFF, while green and blue rise from 0 to
		// about half of 255, that is 127 or 0x7F.
		assertEquals(0xFFFF7F7F, ws.getSettings().getInt(IntKey.KEY_painting_PAINT_COLOR));
	}
}
