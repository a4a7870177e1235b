/*
 * Drives the shortcuts window through the WS service under Robolectric, and checks each result
 * both in the ListView of ShortcutPage and in the two SharedPreferences files the page stores to.
 * Shortcuts are saved through ShortcutPage's name dialog, the same dialog other windows open.
 * open() sends type 131 and then waits until the page has loaded its shortcuts array. row() lays
 * the page out again before reading a list child, so the ListView has built its rows. In the index
 * file, MAX_INDEX and the ID<n> slots hold long record ids, and each id is the prefix of its
 * record keys such as title and commandcode.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shortcuts window (131): saving one from the name dialog other windows open, the list with
 * type icons and its type filter, and launching, renaming and deleting a shortcut.
 */
@RunWith(AppTestRunner.class)
public class ShortcutsTest {

	WS ws;

	@Before
	public void setUp() throws Exception {
		ws = TestSupport.createService();
	}

	/**
	 * Polls up to 500 times, delivering pending WS work and sleeping 10 ms in each round, so it
	 * waits about 5 seconds at most. The final assertTrue fails the test if the condition never
	 * came true, instead of letting it hang.
	 */
	void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			TestSupport.deliver(ws);
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** What a window's "add to shortcuts" does, then the name typed and OK. */
	void save(int type, String description, String code, String name) {
		// The name dialog must be showing once showNameDialog returns, because the latest shadow
		// dialog is taken to be it.
		ShortcutPage.showNameDialog(ws, type, description, code);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// SettingsTest.find returns the first EditText in the dialog's view tree. Setting an empty
		// string leaves the name to the hint, as the first test checks.
		SettingsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
		dialog.findViewById(R.id.dialog_button_positive).performClick();
	}

	ShortcutPage open() throws Exception {
		TestSupport.sendType(ws, 131);
		ShortcutPage page = TestSupport.window(ws, ShortcutPage.class);
		// The shortcuts array is filled only after the window exists. Laying out before it is set
		// would give a ListView with no rows to read.
		until(() -> page.shortcuts != null);
		SettingsTest.layOut(page);
		return page;
	}

	static View row(ShortcutPage page, int position) {
		SettingsTest.layOut(page);
		// getChildAt counts visible children, so it matches the adapter position only while the
		// list is not scrolled, which holds for the few rows saved here.
		return page.listView.getChildAt(position);
	}

	SharedPreferences records() {
		// Mode 0 is Context.MODE_PRIVATE. A record key is an id's long value followed by a field
		// name, so id 5 gives the keys 5title and 5commandcode.
		return ws.getSharedPreferences("ShortcutRecords", 0);
	}

	SharedPreferences index() {
		// Holds MAX_INDEX, the number of slots handed out, and ID1, ID2 and so on, each giving a
		// slot's record id. A deleted slot holds -1.
		return ws.getSharedPreferences("ShortcutIndex", 0);
	}

	@Test
	public void savedShortcutsAreListedWithTheirTypeIcons() throws Exception {
		save(62, "/sdcard/a.txt", "file:///sdcard/a.txt", "Notes file");
		// An empty name takes the hint.
		save(51, "Example", "http://example.com/", "");
		// Two saves give MAX_INDEX 2, and slot ID1 belongs to the earlier save.
		assertEquals(2, index().getInt("MAX_INDEX", 0));
		long first = index().getLong("ID1", -1);
		assertEquals("Notes file", records().getString(first + "title", null));
		assertEquals("file:///sdcard/a.txt", records().getString(first + "commandcode", null));

		ShortcutPage page = open();
		assertEquals(2, page.listView.getAdapter().getCount());
		// Position 1 is the second save, the one with the empty name, so the list keeps the order
		// of saving.
		View second = row(page, 1);
		assertEquals(ws.getString(R.string.Shortcut_default_name),
				((TextView) second.findViewById(R.id.items_name)).getText().toString());
		// The icon is compared by the resource id its drawable was created from, which must equal
		// WS's icon for type 51.
		assertEquals(WS.getTypeIconRes(51),
				shadowOf(((ImageView) second.findViewById(R.id.items_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void filterByTypeThenAll() throws Exception {
		save(62, "a", "file:///a.txt", "A");
		save(51, "b", "http://b/", "B");
		save(62, "c", "file:///c.txt", "C");
		ShortcutPage page = open();
		page.getContentView().findViewById(R.id.shortcut_layout_filt).performClick();
		// The filter dialog lists each type once: shortcuts of types 62, 51 and 62 give two
		// entries.
		ListView types = SettingsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		assertEquals(2, types.getAdapter().getCount());
		// Item 0 is type 62, so the filter keeps A and C, in the order they were saved.
		types.performItemClick(null, 0, 0);
		assertEquals(2, page.listView.getAdapter().getCount());
		assertEquals("C", ((TextView) row(page, 1).findViewById(R.id.items_name)).getText().toString());
		// The all button drops the filter and brings back all three shortcuts.
		page.getContentView().findViewById(R.id.shortcut_layout_all).performClick();
		assertEquals(3, page.listView.getAdapter().getCount());
	}

	@Test
	public void aTapLaunchesTheShortcutThroughWS() throws Exception {
		save(51, "b", "http://b.example/", "B");
		ShortcutPage page = open();
		// A tap opens no window by itself. It starts WS with the shortcut's type as the type extra
		// and its code as the intent data.
		page.listView.performItemClick(row(page, 0), 0, 0);
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(51, launch.getIntExtra("type", 0));
		assertEquals("http://b.example/", launch.getDataString());
	}

	/** A quick tap on the row's more button opens its menu. */
	static ShortcutMenu menu(ShortcutPage page, int position) {
		// A down and an up 50 ms apart at the same point count as a tap. The menu is read from
		// page.activeMenu, so the page must have opened it while handling the up event.
		View more = row(page, position).findViewById(R.id.items_list_more_button);
		long t = SystemClock.uptimeMillis();
		more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		more.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		return (ShortcutMenu) page.activeMenu;
	}

	@Test
	public void renameAndDeleteRightAfterSavingReachTheirRecord() throws Exception {
		save(62, "old", "file:///old.txt", "Old");
		ShortcutPage page = open();
		// This shortcut is saved while the page is already open, and the count of 2 shows the page
		// refreshes without being reopened.
		save(51, "new", "http://new/", "New");
		assertEquals(2, page.listView.getAdapter().getCount());
		// The new shortcut's record id, read before the rename so its record can be checked
		// directly.
		long saved = index().getLong("ID2", -1);

		// Menu item 1 renames the shortcut, and its dialog is the latest one shown.
		menu(page, 1).onItemSelected(1);
		Dialog rename = ShadowDialog.getLatestDialog();
		SettingsTest.find(rename.getWindow().getDecorView(), EditText.class).setText("Renamed");
		rename.findViewById(R.id.dialog_button_positive).performClick();
		assertEquals("Renamed", records().getString(saved + "title", null));
		// The first record's title is unchanged, so the rename reached the record behind row 1
		// only.
		assertEquals("Old", records().getString(index().getLong("ID1", -1) + "title", null));

		page.activeMenu.dismiss();
		// Menu item 2 deletes the shortcut on a thread, so the test waits on the record instead of
		// checking it at once.
		menu(page, 1).onItemSelected(2);
		// The thread marks the index slot first and drops the record last.
		until(() -> records().getString(saved + "title", null) == null);
		// The default of 0 tells a missing key apart from the -1 that a deleted slot keeps.
		assertEquals(-1, index().getLong("ID2", 0));
		assertEquals(1, page.listView.getAdapter().getCount());

		// Closed and opened again, the page reloads what is stored.
		page.destroy();
		ShortcutPage reopened = open();
		// A new page instance shows that the single row below comes from storage, not from the
		// destroyed page's state.
		assertNotSame(page, reopened);
		assertEquals(1, reopened.listView.getAdapter().getCount());
		assertEquals("Old", reopened.shortcuts[0].title);
	}
}
