/*
 * Builds the main window on a fresh WS with the first-run flag cleared, and drives it with
 * synthetic touches. Taps on grid items open windows, edit mode hides items for good, and a
 * pull-down gesture opens MainMenuPopup, whose drawn label and touch selection are checked. Grid
 * items are found by the type they open, through the parallel arrays itemTypes and itemViews.
 * Hidden items and messages live in SettingsStore, which is how their state outlives a service.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The main window: its grid opens the windows, the message center lists the stored messages, edit
 * mode hides items for good, and the pull-down menu picks edit mode.
 */
@RunWith(AppTestRunner.class)
public class MainWindowTest {

	/** WS with its main window, as after the first use. */
	static MainWindow start() {
		// Written before the service exists, so no first-run guide covers the main window.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication())
				.putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
		WS ws = TestSupport.createService();
		TestSupport.sendType(ws, 31);
		return TestSupport.window(ws, MainWindow.class);
	}

	/** The grid item that opens the given type. */
	static View item(MainWindow main, int type) {
		// itemTypes and itemViews share indexes; the method returns null when no item opens the
		// type.
		for (int i = 0; i < main.itemTypes.length; i++) {
			if (main.itemTypes[i] == type) {
				return main.itemViews[i];
			}
		}
		return null;
	}

	/** A short tap in the middle of the view. */
	static void tap(View view) {
		// DOWN and UP share one down time and the centre point, so the pair reads as a tap, not a
		// move.
		long down = SystemClock.uptimeMillis();
		TestSupport.touch(view, MotionEvent.ACTION_DOWN, down, view.getWidth() / 2f, view.getHeight() / 2f);
		TestSupport.touch(view, MotionEvent.ACTION_UP, down, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	@Test
	public void messageCenterItemListsStoredMessages() {
		Set<String> messages = new HashSet<>();
		// joinMessage packs a time, a text and an optional link into one string; the set is stored
		// before start so the message page reads it.
		messages.add(MessageCenterPage.joinMessage(1000L, "Older news", null));
		messages.add(MessageCenterPage.joinMessage(5000L, "Newer news", "https://example.org/"));
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putStringSet(StringSetKey.KEY_MESSAGES,
				messages);
		MainWindow main = start();
		tap(item(main, 191));
		TestSupport.deliver(main.service);

		MessageCenterPage page = TestSupport.window(main.service, MessageCenterPage.class);
		assertNotNull(page);
		ListView list = (ListView) page.findViewById(R.id.messagecenter_listview);
		// One row for each stored message.
		assertEquals(2, list.getChildCount());
		// Newest first.
		assertEquals("Newer news", ((TextView) list.getChildAt(0).findViewById(R.id.items_name)).getText().toString());
		assertEquals("Older news", ((TextView) list.getChildAt(1).findViewById(R.id.items_name)).getText().toString());
	}

	@Test
	public void editModeHidesAnItemAcrossARestart() {
		MainWindow main = start();
		// Item 0 of the main menu turns edit mode on, picked here without opening the popup.
		new MainMenuPopup(main, main.service).onItemSelected(0);
		assertTrue(main.editMode);
		tap(item(main, 51));
		// Hidden items stay in the grid, grayed, until edit mode ends.
		assertEquals(View.VISIBLE, item(main, 51).getVisibility());
		main.findViewById(R.id.main_edit_mode_indicator_close).performClick();
		assertFalse(main.editMode);
		// Closing edit mode applies the hide, and the item becomes GONE.
		assertEquals(View.GONE, item(main, 51).getVisibility());

		// A new service after onDestroy still hides item 51, so the hidden set is kept in
		// settings; item 61 stays visible.
		main.service.onDestroy();
		WS again = TestSupport.createService();
		TestSupport.sendType(again, 31);
		MainWindow restarted = TestSupport.window(again, MainWindow.class);
		assertEquals(View.GONE, item(restarted, 51).getVisibility());
		assertEquals(View.VISIBLE, item(restarted, 61).getVisibility());
	}

	@Test
	public void pullDownMenuShowsItsLabelsAndPicksEditMode() {
		MainWindow main = start();
		ShadowWindowManagerImpl windowManager = Shadow.extract(main.service.getSystemService(Context.WINDOW_SERVICE));
		// The window count before the gesture lets exactly one new window, the menu, be told
		// apart.
		int before = windowManager.getViews().size();

		// The finger pulls the grid down, already at its top, further than the title bar is high.
		long down = SystemClock.uptimeMillis();
		float x = main.getWidth() / 2f;
		// Starting 20 px below the header, the move adds twice the header height plus 10 px.
		float y = main.getHeaderView().getBottom() + 20;
		TestSupport.touch(main, MotionEvent.ACTION_DOWN, down, x, y);
		TestSupport.touch(main, MotionEvent.ACTION_MOVE, down, x, y + main.getHeaderView().getHeight() * 2 + 10);
		// idle runs the posted work that opens the popup.
		TestSupport.idle();
		assertTrue(main.activeMenu instanceof MainMenuPopup);
		List<View> views = windowManager.getViews();
		assertEquals(before + 1, views.size());
		View menu = views.get(views.size() - 1);

		final List<String> drawn = new ArrayList<>();
		// Records every drawText string, so the menu's labels are read without looking at pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float textX, float textY, Paint paint) {
				drawn.add(text);
			}
		};
		menu.draw(canvas);
		assertEquals("[Edit mode]", drawn.toString());

		// The same finger slides onto the item and lifts.
		int[] at = new int[2];
		// Converts the menu's centre to screen coordinates for events still sent to main, since
		// the finger never lifted.
		menu.getLocationOnScreen(at);
		float itemX = at[0] + menu.getWidth() / 2f;
		float itemY = at[1] + menu.getHeight() / 2f;
		TestSupport.touch(main, MotionEvent.ACTION_MOVE, down, itemX, itemY);
		TestSupport.touch(main, MotionEvent.ACTION_UP, down, itemX, itemY);
		TestSupport.idle();
		assertTrue(main.editMode);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_edit_mode_indicator_close).getVisibility());
	}
}
