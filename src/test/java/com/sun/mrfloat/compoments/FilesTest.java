/*
 * Drives the file browser through a WS service under Robolectric, against a real folder tree that
 * setUp builds: root holds sub, a.txt and b.txt. Each test opens a browser by sending a type-101
 * intent with a folder URI. It then presses buttons, taps grid cells and answers dialogs, and
 * checks both the grid's names and the files on disk. Listing, copying and deleting finish on
 * other threads, so each result is awaited through until. The dialog helpers always act on the
 * newest dialog, so the order of presses and answers matters.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.trial.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The file manager (101) and its copy, delete and details windows on folders made in a temporary
 * directory, driven from WS requests and the buttons a user presses.
 */
@RunWith(AppTestRunner.class)
public class FilesTest {

	/**
	 * A fresh directory for each test, removed by JUnit afterwards, so no test sees files left by
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Made anew in setUp; every window that TestSupport.window finds belongs to this service.
	 */
	WS ws;
	/**
	 * Holds the folder sub, a.txt ("alpha", 5 bytes) and b.txt ("bravo-bravo", 11 bytes). The size
	 * sort and the list detail rely on these sizes.
	 */
	File root;

	@Before
	public void setUp() throws Exception {
		// The host's table of file types.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		// Robolectric's MIME table starts empty, so only txt and png resolve; an extension such as
		// zzz stays unknown and reaches the open-as dialog.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
		// Not the first run: no guide pops up over the dialogs under test.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
		// Created after the first-run flag is written, so every read of that flag from here on
		// sees false.
		ws = TestSupport.createService();
		root = tmp.newFolder("root");
		// The grid lists folders before files, so this tree shows as sub,a.txt,b.txt.
		new File(root, "sub").mkdir();
		write(new File(root, "a.txt"), "alpha");
		write(new File(root, "b.txt"), "bravo-bravo");
	}

	/**
	 * try-with-resources closes the writer, so the text is on disk before any browser lists the
	 * folder.
	 */
	static void write(File file, String text) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
	}

	/**
	 * Decodes the whole file as UTF-8, which matches the ASCII text these tests write; used to
	 * tell which copy's bytes ended up under a name.
	 */
	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Runs frames until the condition holds: worker threads post their results to the looper, and
	 * the host's clock and drawing move the pager's scroll on.
	 */
	void until(BooleanSupplier done) throws Exception {
		// A 1x1 target is enough because only the side effects of drawing are needed, never the
		// pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Bounded at 500 rounds, so a condition that never holds ends in the assertion below
		// instead of hanging. Each round advances the looper clock by 20 ms and sleeps 10 ms of
		// real time for worker threads.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Iterates a copy of the window collection, so a window opened or closed while drawing
			// cannot break the loop.
			for (Object window : ws.getViewManager().getWindows().toArray())
				((View) window).getRootView().draw(canvas);
			TestSupport.deliver(ws);
			Thread.sleep(10);
		}
		// One more delivery after the loop, so messages posted in the last round are handled
		// before the final check.
		TestSupport.deliver(ws);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Sends type 101 with the folder as a file URI, fetches the browser window, and waits until
	 * that folder is listed, so callers can read the grid at once.
	 */
	FileBrowser open(File dir) throws Exception {
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 101).setData(Uri.fromFile(dir)));
		FileBrowser browser = TestSupport.window(ws, FileBrowser.class);
		listed(browser, dir);
		return browser;
	}

	void listed(FileBrowser browser, File dir) throws Exception {
		// Both parts must hold: currentDir equals the folder and loadHandler is back to null.
		until(() -> dir.equals(browser.currentDir) && browser.loadHandler == null);
	}

	/** The names the grid shows, in order. */
	static String names(FileBrowser browser) {
		// Builds each cell afresh through the adapter instead of reading the grid's children, so
		// this works without layout; names are joined by commas.
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < browser.gridAdapter.getCount(); i++) {
			View cell = browser.gridAdapter.getView(i, null, browser.gridView);
			names.append(i == 0 ? "" : ",").append(((TextView) cell.findViewById(R.id.items_name)).getText());
		}
		return names.toString();
	}

	void press(View parent, int id) {
		// Delivers pending WS messages after the click, so requests the click made to the service
		// take effect before the next step.
		parent.findViewById(id).performClick();
		TestSupport.deliver(ws);
	}

	void tap(FileBrowser browser, String name) {
		// Clicks every position whose file has that name, passing a cell built by the adapter; an
		// unknown name clicks nothing and raises no error.
		for (int i = 0; i < browser.currentFiles.length; i++) {
			if (browser.currentFiles[i].getName().equals(name)) {
				View cell = browser.gridAdapter.getView(i, null, browser.gridView);
				browser.gridView.performItemClick(cell, i, i);
			}
		}
		TestSupport.deliver(ws);
	}

	static Dialog dialog() {
		// The most recently shown dialog, which may already be dismissed; conflictAnswered checks
		// isShowing for that reason.
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the newest dialog. */
	void answer(int button) {
		// findViewById searches the dialog's whole window, so button is usually
		// dialog_button_positive, negative or neutral.
		dialog().findViewById(button).performClick();
		TestSupport.deliver(ws);
	}

	/** The first view of the given class in the newest dialog's content. */
	static <T extends View> T inDialog(Class<T> type) {
		// Looks only under dialog_content, which skips the title and buttons; for example,
		// EditText finds the name field of the new-folder or rename dialog.
		return find(dialog().findViewById(R.id.dialog_content), type);
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Depth-first with children in order; returns the view itself if it matches, and null when
		// nothing in the tree does.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	void select(FileBrowser browser, String... names) {
		// One press enters select mode; after that, a tap marks an item rather than opening it, as
		// the copy count of 3 below shows.
		press(browser.getContentView(), R.id.filebrowser_select);
		for (String name : names)
			tap(browser, name);
	}

	/** Copies the named files in root and pastes them into target, unticking the boxes given. */
	FileBrowser copyAndPaste(File target, int... untick) throws Exception {
		FileBrowser browser = open(root);
		select(browser, "sub", "a.txt", "b.txt");
		press(browser.getContentView(), R.id.filebrowser_select_tools_copy);
		// Three items are marked (sub, a.txt and b.txt), and the paste count shows 3.
		assertEquals("3", ((TextView) browser.getContentView().findViewById(R.id.filebrowser_paste_count)).getText());
		// Opens a second browser on target; the copied items are still pending there, so paste
		// works from it.
		browser = open(target);
		press(browser.getContentView(), R.id.filebrowser_paste);
		// Each index unticks the checkbox at that position in the paste dialog's list. Index 0 is
		// sub, which is why callers passing 0 expect no sub in target.
		for (int box : untick)
			((CheckBox) ((ViewGroup) inDialog(ScrollView.class).getChildAt(0)).getChildAt(box)).setChecked(false);
		answer(R.id.dialog_button_positive);
		// The copy window must exist right after confirming; callers wait for the copy itself.
		assertNotNull(TestSupport.window(ws, FileCopyComponent.class));
		return browser;
	}

	void conflictAnswered(int button) throws Exception {
		// Waits for a showing dialog with the conflict message. In these tests, positive renames,
		// negative overwrites and neutral skips.
		until(() -> dialog().isShowing() && ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString()
				.equals(ws.getString(R.string.FileBrowser_paste_conflict_msg)));
		answer(button);
	}

	static Intent startedActivity() {
		// Each call takes one recorded start off Robolectric's queue and returns null when none is
		// left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void listsTheFolderOfTheRequest() throws Exception {
		FileBrowser browser = open(root);
		assertEquals("sub,a.txt,b.txt", names(browser));
		assertEquals(root.getAbsolutePath(),
				((TextView) browser.getContentView().findViewById(R.id.filebrowser_path_display)).getText().toString());
	}

	@Test
	public void opensASubfolderAndGoesBackByButtonAndKey() throws Exception {
		// Gives sub a single entry, so its listing is a known name.
		new File(root, "sub/inner.txt").createNewFile();
		FileBrowser browser = open(root);
		tap(browser, "sub");
		listed(browser, new File(root, "sub"));
		assertEquals("inner.txt", names(browser));
		// The previous button goes from sub up to root.
		press(browser.getContentView(), R.id.filebrowser_previous);
		listed(browser, root);
		// A tap gives the grid the focus, and the window hands BACK down to it.
		assertTrue(browser.gridView.requestFocus());
		// BACK from root goes up once more, to the temporary directory above root, so going up
		// does not stop at the folder the window opened on.
		browser.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		listed(browser, root.getParentFile());
	}

	@Test
	public void refreshShowsANewFile() throws Exception {
		FileBrowser browser = open(root);
		// The file is created after the listing, so only the refresh press can bring it in; c.txt
		// sorts after b.txt.
		write(new File(root, "c.txt"), "c");
		press(browser.getContentView(), R.id.filebrowser_refresh);
		until(() -> names(browser).equals("sub,a.txt,b.txt,c.txt"));
	}

	@Test
	public void opensFilesWithTheViewerOfTheirType() throws Exception {
		// zzz has no mapping in setUp, while png maps to image/png.
		write(new File(root, "notes.zzz"), "zulu");
		new File(root, "p.png").createNewFile();
		FileBrowser browser = open(root);
		tap(browser, "a.txt");
		TextViewer viewer = TestSupport.window(ws, TextViewer.class);
		// The viewer loads asynchronously; the file has no newline, so the trailing one comes from
		// the viewer.
		until(() -> viewer.editor.getText().toString().equals("alpha\n"));
		tap(browser, "p.png");
		// serialize returns the shown image's absolute path, which identifies the file that
		// opened.
		assertEquals(new File(root, "p.png").getAbsolutePath(), TestSupport.window(ws, ImageBrowserPage.class).serialize());
		// An unknown type asks what to open it as; "text" opens the text viewer.
		tap(browser, "notes.zzz");
		ListView types = inDialog(ListView.class);
		// Clicks position 0 with a null view, which ListView accepts.
		types.performItemClick(null, 0, 0);
		TestSupport.deliver(ws);
		// Two viewers now exist, and TestSupport.window returns the one showing zulu.
		until(() -> TestSupport.windows(ws, TextViewer.class).size() == 2
				&& TestSupport.window(ws, TextViewer.class).editor.getText().toString().equals("zulu\n"));
	}

	@Test
	public void settingsSectionSetsTheStartStyleAndTheOutsideApp() throws Exception {
		// Type 143 opens a SettingsPage; the radio clicks store their values at once, before any
		// browser opens.
		TestSupport.sendType(ws, 143);
		SettingsPage settings = TestSupport.window(ws, SettingsPage.class);
		((RadioButton) settings.findViewById(R.id.settings_filebrowser_default_view_list)).performClick();
		((RadioButton) settings.findViewById(R.id.settings_filebrowser_default_open_file_other)).performClick();
		assertEquals(1, ws.getSettings().getInt(IntKey.KEY_FILEBROWSER_DEFAULT_VIEW));
		assertFalse(ws.getSettings().getBoolean(BooleanKey.KEY_FILEBROWSER_DEFAULT_OPEN_FILE_THIS));
		FileBrowser browser = open(root);
		// A browser opened after the change starts in the stored style 1.
		assertEquals(1, browser.gridAdapter.getDisplayStyle());
		tap(browser, "a.txt");
		// With the outside-app setting, a tap starts an ACTION_VIEW activity carrying the file URI
		// and the text/plain type from setUp's table, instead of an in-app viewer.
		Intent view = startedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(Uri.fromFile(new File(root, "a.txt")), view.getData());
	}

	@Test
	public void copiesAndPastesWithProgressWindow() throws Exception {
		File target = tmp.newFolder("target");
		// Unticking 0 leaves sub out, so only the two files are copied.
		FileBrowser browser = copyAndPaste(target, 0);
		// No refresh is pressed, so the target browser must update its grid on its own when the
		// copy finishes.
		until(() -> names(browser).equals("a.txt,b.txt"));
		assertEquals("bravo-bravo", read(new File(target, "b.txt")));
		assertFalse(new File(target, "sub").exists());
	}

	@Test
	public void pasteConflictRenameCopiesTheTickedFiles() throws Exception {
		File target = tmp.newFolder("target");
		// An existing a.txt in target raises the conflict dialog during the paste.
		write(new File(target, "a.txt"), "old");
		copyAndPaste(target, 0);
		conflictAnswered(R.id.dialog_button_positive);
		// Renaming puts _1 before the extension, so a.txt is copied as a_1.txt and the old a.txt
		// keeps "old".
		until(() -> new File(target, "b.txt").exists() && new File(target, "a_1.txt").exists());
		assertEquals("alpha", read(new File(target, "a_1.txt")));
		assertEquals("old", read(new File(target, "a.txt")));
		assertFalse(new File(target, "sub").exists());
	}

	@Test
	public void pasteConflictOverwriteOrSkip() throws Exception {
		File over = tmp.newFolder("over");
		write(new File(over, "a.txt"), "old");
		// Nothing is unticked here, so sub is copied as well.
		copyAndPaste(over);
		conflictAnswered(R.id.dialog_button_negative);
		until(() -> new File(over, "b.txt").exists());
		// active going false marks the end of the whole copy job, so a.txt is read only after the
		// overwrite is done.
		until(() -> TestSupport.window(ws, FileCopyComponent.class).active == false);
		assertEquals("alpha", read(new File(over, "a.txt")));
		File skip = tmp.newFolder("skip");
		write(new File(skip, "a.txt"), "old");
		copyAndPaste(skip);
		conflictAnswered(R.id.dialog_button_neutral);
		// Skipping leaves only the conflicting a.txt untouched; b.txt and the folder sub are still
		// copied.
		until(() -> new File(skip, "b.txt").exists() && new File(skip, "sub").isDirectory());
		assertEquals("old", read(new File(skip, "a.txt")));
	}

	@Test
	public void pasteIntoItsOwnFolderSkippingFailsNothing() throws Exception {
		FileBrowser browser = open(root);
		select(browser, "sub", "a.txt");
		press(browser.getContentView(), R.id.filebrowser_select_tools_copy);
		// Pasting into root, the folder the items came from, makes every item conflict with
		// itself.
		press(browser.getContentView(), R.id.filebrowser_paste);
		answer(R.id.dialog_button_positive);
		// Neutral skips every conflicting item, so nothing is copied, and the finished text must
		// not contain the word Failed.
		conflictAnswered(R.id.dialog_button_neutral);
		FileCopyComponent copy = TestSupport.window(ws, FileCopyComponent.class);
		until(() -> !copy.active);
		assertFalse(copy.finishedItemsView.getText().toString().contains("Failed"));
	}

	@Test
	public void aSelectionEndsWhenAnotherBrowserChangesItsFolder() throws Exception {
		FileBrowser first = open(root);
		select(first, "b.txt");
		// A second browser on the same folder: a folder made in it must reach the first browser's
		// grid and also end the first browser's selection.
		FileBrowser second = open(root);
		press(second.getContentView(), R.id.filebrowser_newfolder);
		inDialog(EditText.class).setText("new");
		answer(R.id.dialog_button_positive);
		// new sorts before sub among the folders, and both come before the files.
		until(() -> names(first).equals("new,sub,a.txt,b.txt"));
		// The first browser's mode is checked to be 202, the same value deleting checks after its
		// selection is used.
		assertEquals(202, first.mode);
	}

	@Test
	public void deletesTheSelectionAfterConfirming() throws Exception {
		// Gives sub content, so the delete must remove a non-empty folder.
		new File(root, "sub/inner.txt").createNewFile();
		FileBrowser browser = open(root);
		select(browser, "sub", "a.txt");
		press(browser.getContentView(), R.id.filebrowser_select_tools_delete);
		answer(R.id.dialog_button_positive);
		// Confirming opens a FileDeleteComponent window; the grid only changes once the delete is
		// done.
		assertNotNull(TestSupport.window(ws, FileDeleteComponent.class));
		until(() -> names(browser).equals("b.txt"));
		assertFalse(new File(root, "sub").exists());
		assertEquals(202, browser.mode);
	}

	@Test
	public void renamesTheSelection() throws Exception {
		FileBrowser browser = open(root);
		select(browser, "a.txt");
		press(browser.getContentView(), R.id.filebrowser_select_tools_rename);
		EditText name = inDialog(EditText.class);
		// The rename field starts with the full current name, extension included.
		assertEquals("a.txt", name.getText().toString());
		name.setText("z.txt");
		answer(R.id.dialog_button_positive);
		// z.txt now sorts after b.txt, and the content moves with the name.
		until(() -> names(browser).equals("sub,b.txt,z.txt"));
		assertEquals("alpha", read(new File(root, "z.txt")));
	}

	@Test
	public void makesANewFolder() throws Exception {
		FileBrowser browser = open(root);
		press(browser.getContentView(), R.id.filebrowser_newfolder);
		inDialog(EditText.class).setText("new");
		answer(R.id.dialog_button_positive);
		until(() -> names(browser).equals("new,sub,a.txt,b.txt"));
		assertTrue(new File(root, "new").isDirectory());
	}

	@Test
	public void sortsBySizeDownward() throws Exception {
		FileBrowser browser = open(root);
		press(browser.getContentView(), R.id.filebrowser_sort);
		// The sort options are plain clicks that only set choices; answer then confirms them and
		// delivers.
		dialog().findViewById(R.id.filebrowser_sort_options_layout_sortby_length).performClick();
		dialog().findViewById(R.id.filebrowser_sort_options_layout_stepby_decrease).performClick();
		answer(R.id.dialog_button_positive);
		// By size, largest first: b.txt (11 bytes), then a.txt (5 bytes), then sub.
		until(() -> names(browser).equals("b.txt,a.txt,sub"));
	}

	@Test
	public void viewButtonStepsThroughTheStyles() throws Exception {
		FileBrowser browser = open(root);
		press(browser.getContentView(), R.id.filebrowser_view);
		// One press of the view button gives style 1.
		assertEquals(1, browser.gridAdapter.getDisplayStyle());
		// The list shows each file's size under its name.
		View row = browser.gridAdapter.getView(1, null, browser.gridView);
		assertEquals("a.txt", ((TextView) row.findViewById(R.id.items_name)).getText().toString());
		// startsWith leaves room for more detail after the size; formatSize(5) is the size of
		// "alpha".
		assertTrue(((TextView) row.findViewById(R.id.items_detail)).getText().toString().startsWith(FileBrowser.formatSize(5)));
		press(browser.getContentView(), R.id.filebrowser_view);
		// The second press is read from parentGridAdapter, which now has style 2.
		assertEquals(2, browser.parentGridAdapter.getDisplayStyle());
	}

	@Test
	public void detailsWindowShowsTheFileAndOpensItsFolder() throws Exception {
		FileBrowser browser = open(root);
		// Position 1's more button opens a details window for a.txt without entering select mode.
		browser.gridAdapter.getView(1, null, browser.gridView).findViewById(R.id.items_list_more_button).performClick();
		FileDetailsWindow details = TestSupport.window(ws, FileDetailsWindow.class);
		assertEquals(103, details.getType());
		assertEquals("a.txt", ((TextView) details.findViewById(R.id.filebrowser_filedetails_layout_filename)).getText().toString());
		// The browser is moved into sub first, so launch_path bringing it back to root shows the
		// button opens the file's folder in that browser.
		tap(browser, "sub");
		listed(browser, new File(root, "sub"));
		press(details.getContentView(), R.id.filebrowser_filedetails_layout_launch_path);
		listed(browser, root);
		// Deleting from the details window also asks for confirmation; the file is gone from disk
		// at once, while the grid updates later.
		press(details.getContentView(), R.id.filebrowser_filedetails_layout_delete);
		answer(R.id.dialog_button_positive);
		assertFalse(new File(root, "a.txt").exists());
		until(() -> names(browser).equals("sub,b.txt"));
	}

	@Test
	public void moreMenuOpensElsewhereAddsAShortcutAndOpensSettings() throws Exception {
		FileBrowser browser = open(root);
		press(browser.getContentView(), R.id.filebrowser_more);
		// activeMenu holds the popup the more button opened; its items are picked by index instead
		// of by clicks.
		FileMoreMenu menu = (FileMoreMenu) browser.activeMenu;
		// Item 0 starts a chooser whose wrapped intent carries root's URI.
		menu.onItemSelected(0);
		Intent chooser = startedActivity();
		assertEquals(Uri.fromFile(root), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
		// The chooser started, so the windows made way for it.
		assertTrue(ws.getViewManager().getWindows().isEmpty());
		// Item 1 adds root as a shortcut after a confirming dialog; the record is looked up by
		// value in the ShortcutRecords preferences.
		menu.onItemSelected(1);
		answer(R.id.dialog_button_positive);
		assertTrue(ws.getSharedPreferences("ShortcutRecords", 0).getAll().containsValue(root.getAbsolutePath()));
		// Item 2 asks for the settings page, which exists only after delivery.
		menu.onItemSelected(2);
		TestSupport.deliver(ws);
		assertNotNull(TestSupport.window(ws, SettingsPage.class));
	}
}
