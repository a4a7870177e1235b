/*
 * Robolectric tests that drive the note window through a test service and check both its views and
 * the note files in the service's "text" folder. NoteComponent keeps its notes, change flags, open
 * instances and saver thread in static fields shared by every window, so setUp resets them before
 * a service exists. Most tests follow the same order: seed files with write, open a window with
 * open, which pumps the service until an editor is attached, act on buttons, pager or dialogs,
 * then compare files() and shown() against the expected text.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The notes window (61): each note one file in the "text" data folder, edited, swiped, listed,
 * added, deleted and shared the way a user does, and the text settings (145) applied to it.
 */
@RunWith(AppTestRunner.class)
public class NotesTest {

	/**
	 * Created fresh for each test; every window under test lives in this service.
	 */
	WS ws;
	/**
	 * One note per file; tests seed notes here before opening and read them back after.
	 */
	File dir;

	@Before
	public void setUp() throws Exception {
		// The notes are shared by all windows of a process; each test starts a fresh one.
		NoteComponent.filesLoaded = false;
		NoteComponent.noteContents.clear();
		NoteComponent.notePaths.clear();
		NoteComponent.contentChanged.clear();
		NoteComponent.pathChanged.clear();
		NoteComponent.instances.clear();
		NoteComponent.saverThread = null;
		// The service is created only after the statics are cleared, so no window it opens sees
		// notes left by an earlier test.
		ws = TestSupport.createService();
		dir = ws.getDataDir("text");
	}

	/**
	 * Polls up to 500 times with a 10 ms sleep, about 5 s, delivering the service's queued work
	 * each round. A last delivery and an assert follow the loop, so a condition still false at the
	 * timeout fails the test instead of returning quietly.
	 */
	void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			TestSupport.deliver(ws);
			Thread.sleep(10);
		}
		TestSupport.deliver(ws);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Counting windows before the send lets the new window be picked as the one at index before,
	 * which relies on windows being listed in creation order. The wait ends only once the pager
	 * exists and an editor for the selected note is attached.
	 */
	NoteComponent open(Intent intent) throws Exception {
		int before = TestSupport.windows(ws, NoteComponent.class).size();
		TestSupport.send(ws, intent);
		List<NoteComponent> notes = TestSupport.windows(ws, NoteComponent.class);
		assertEquals(before + 1, notes.size());
		NoteComponent note = notes.get(before);
		until(() -> note.pager != null && shown(note) != null);
		return note;
	}

	NoteComponent open() throws Exception {
		// Only the type extra is set, so no text is handed to the new window.
		return open(new Intent(ws, WS.class).putExtra("type", 61));
	}

	/** The editor of the open note (the pager's middle page). */
	static EditText shown(NoteComponent note) {
		// An editor counts as shown only when its id equals selectedIndex and it still has a
		// parent; null slots and detached editors are skipped, and null is returned when none
		// match, which open waits on.
		for (EditText editor : note.editors) {
			if (editor != null && editor.getId() == note.selectedIndex && editor.getParent() != null) {
				return editor;
			}
		}
		return null;
	}

	static void write(File file, String text) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
	}

	static String read(File file) throws Exception {
		// Returns the raw file bytes, so no newline is added here, unlike text loaded into an
		// editor.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	File[] files() {
		// Names are millisecond numbers of equal length in these tests, so sorting by name puts
		// them in creation order, e.g. "1000" before "2000".
		File[] files = dir.listFiles();
		Arrays.sort(files);
		return files;
	}

	static void clickPositive() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails the test when the latest dialog was already dismissed, so a confirmation that
		// never came up is caught here.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_button_positive).performClick();
	}

	@Test
	public void firstOpenMakesOneEmptyNoteAndReportsNoError() throws Exception {
		// The folder starts empty, so the window must create one empty file, show the editor
		// rather than the list, and log no message under "mrfloat" that mentions NoteComponent.
		NoteComponent note = open();
		assertEquals(1, files().length);
		assertEquals("", read(files()[0]));
		assertEquals("", shown(note).getText().toString());
		assertEquals(View.VISIBLE, note.pager.getVisibility());
		assertEquals(View.GONE, note.noteList.getVisibility());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mrfloat")) {
			assertFalse(item.msg, item.msg.contains("NoteComponent"));
		}
	}

	@Test
	public void storedNotesOpenOnTheLastAndSentTextBecomesANewNote() throws Exception {
		write(new File(dir, "1500000000000"), "alpha");
		write(new File(dir, "1500000000001"), "bravo");
		// Notes load in file-name order and the last one (index 1) is selected; the editor shows
		// the loaded text with a trailing "\n" while the file stays as written.
		NoteComponent note = open();
		assertEquals(1, note.selectedIndex);
		assertEquals("bravo\n", shown(note).getText().toString());

		NoteComponent shared = open(new Intent(ws, WS.class).putExtra("type", 61)
				.putExtra(Intent.EXTRA_TEXT, "shared text"));
		// The sent text becomes a third file, sorted last, saved exactly as sent without a
		// newline.
		assertEquals(3, files().length);
		assertEquals("shared text", read(files()[2]));
		assertEquals("shared text", shown(shared).getText().toString());
	}

	@Test
	public void typingReachesTheOtherWindowThenTheFileOnClose() throws Exception {
		NoteComponent first = open();
		NoteComponent second = open();
		shown(first).setText("typed words");
		// The saver ticks every 2 s and hands the text to the other open note windows.
		until(() -> "typed words".equals(shown(second).getText().toString()));
		// Closing the typing window is what writes the file, so the read only happens after
		// destroy.
		first.destroy();
		assertEquals("typed words", read(files()[0]));
	}

	@Test
	public void swipeMovesToTheNextAndPreviousNote() throws Exception {
		write(new File(dir, "1000"), "one");
		write(new File(dir, "2000"), "two");
		write(new File(dir, "3000"), "three");
		NoteComponent note = open();
		// Three notes open on the last, index 2; pager page 0 is the previous note and page 2 the
		// next.
		assertEquals(2, note.selectedIndex);
		swipe(note, 0);
		assertEquals(1, note.selectedIndex);
		assertEquals("two\n", shown(note).getText().toString());
		swipe(note, 2);
		assertEquals(2, note.selectedIndex);
		// Past the last note the selection stays.
		swipe(note, 2);
		assertEquals(2, note.selectedIndex);
		assertEquals("three\n", shown(note).getText().toString());
	}

	/** A swipe lands on a side page; the pager reports it settled. */
	static void swipe(NoteComponent note, int page) {
		// Setting the page without animation produces no real scroll, so the idle state is
		// reported to the listener by hand. After the idle the pager must be back on the middle
		// page, so every swipe starts from page 1.
		note.pager.setCurrentItem(page, false);
		note.pageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		TestSupport.idle();
		assertEquals(1, note.pager.getCurrentItem());
	}

	@Test
	public void listShowsEveryNoteAndATapOpensOne() throws Exception {
		write(new File(dir, "1000"), "first note");
		write(new File(dir, "2000"), "second note");
		NoteComponent note = open();
		// The menu button switches to list mode, whose adapter holds each note's loaded text in
		// file order.
		note.menuButton.performClick();
		assertEquals(View.VISIBLE, note.noteList.getVisibility());
		assertEquals(2, note.noteList.getAdapter().getCount());
		assertEquals("first note\n", note.noteList.getAdapter().getItem(0));
		// A tap on row 0 leaves list mode and selects that note.
		note.noteList.performItemClick(null, 0, 0);
		TestSupport.idle();
		assertEquals(View.GONE, note.noteList.getVisibility());
		assertEquals(0, note.selectedIndex);
		assertEquals("first note\n", shown(note).getText().toString());
	}

	@Test
	public void newNoteAddsAnEmptyFileAndSelectsIt() throws Exception {
		write(new File(dir, "1000"), "old");
		NoteComponent note = open();
		// The new file is named after the old one, so it sorts second and becomes selection index
		// 1.
		note.newButton.performClick();
		TestSupport.idle();
		assertEquals(2, files().length);
		assertEquals("", read(files()[1]));
		assertEquals(1, note.selectedIndex);
		assertEquals("", shown(note).getText().toString());
	}

	@Test
	public void deleteNeedsConfirmationAndTheLastNoteMakesANewOne() throws Exception {
		write(new File(dir, "1000"), "keep");
		write(new File(dir, "2000"), "drop");
		NoteComponent note = open();
		note.deleteButton.performClick();
		// Cancelling must leave both files in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_negative).performClick();
		assertEquals(2, files().length);

		note.deleteButton.performClick();
		// Confirming deletes the selected note, the last one, and the static noteContents list
		// drops it as well.
		clickPositive();
		TestSupport.idle();
		assertEquals(1, files().length);
		assertEquals("keep", read(files()[0]));
		assertEquals(Arrays.asList("keep\n"), NoteComponent.noteContents);

		// In list mode the button only goes back to the editor.
		note.menuButton.performClick();
		note.deleteButton.performClick();
		assertEquals(View.GONE, note.noteList.getVisibility());

		// Deleting the only remaining note still leaves one file, now empty.
		note.selectNote(0);
		note.deleteButton.performClick();
		clickPositive();
		TestSupport.idle();
		assertEquals(1, files().length);
		assertEquals("", read(files()[0]));
	}

	@Test
	public void optionsShareTheTextAndOpenTextSettings() throws Exception {
		write(new File(dir, "1000"), "to share");
		NoteComponent note = open();
		// Item 0 of the share menu starts a chooser wrapping ACTION_SEND with the note's text, and
		// item 1 opens the settings window with group 3 expanded.
		note.optionsButton.performClick();
		NoteShareMenu menu = (NoteShareMenu) note.activeMenu;
		assertNotNull(menu);
		menu.onItemSelected(0);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("to share\n", send.getStringExtra(Intent.EXTRA_TEXT));

		menu.onItemSelected(1);
		TestSupport.deliver(ws);
		SettingsPage settings = TestSupport.window(ws, SettingsPage.class);
		assertNotNull(settings);
		assertTrue(SettingsTest.list(settings).isGroupExpanded(3));
	}

	@Test
	public void textColourAppliesToOpenNotesAndSizeToNewOnes() throws Exception {
		NoteComponent note = open();
		// Measured before any change, as the baseline for the size check below.
		float normal = shown(note).getTextSize();
		// A second kind of text window (62) is open too, so the colour change must reach it as
		// well as the note.
		TestSupport.sendType(ws, 62);
		TextViewer viewer = TestSupport.window(ws, TextViewer.class);
		TestSupport.sendType(ws, 145);
		SettingsPage settings = TestSupport.window(ws, SettingsPage.class);
		TextSettingsPage text = (TextSettingsPage) settings.getPage(3);
		SettingsTest.layOut(settings);
		text.colorButton.performClick();
		clickPositive();
		// The picker's colour (a grey at first) replaces the default black.
		int colour = ws.getSettings().getInt(IntKey.KEY_TEXT_COLOR);
		assertTrue(colour != 0xFF000000);
		assertEquals(colour, shown(note).getCurrentTextColor());
		assertEquals(colour, viewer.editor.getCurrentTextColor());
		assertEquals(colour, text.colorButton.getCurrentTextColor());

		android.widget.SeekBar size = (android.widget.SeekBar) text.view.findViewById(R.id.settings_text_textsize);
		// Progress 5 must be stored as the size setting and give a newly opened note twice the
		// baseline size, within 0.5 px; the colour carries over to it too.
		size.setProgress(5);
		SettingsTest.drag(size);
		assertEquals(5, ws.getSettings().getInt(IntKey.KEY_TEXT_SIZE));
		NoteComponent bigger = open();
		assertEquals(normal * 2, shown(bigger).getTextSize(), 0.5f);
		assertEquals(colour, shown(bigger).getCurrentTextColor());
	}
}
