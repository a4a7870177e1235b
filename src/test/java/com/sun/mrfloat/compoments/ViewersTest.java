/*
 * Opens a file through WS requests and checks the text viewer (62) and image browser (43) windows
 * that result. A temporary story.txt holding two lines is written before each test. open() sends
 * the file's URI together with the window type. The text viewer fills its editor after opening, so
 * openText polls until text appears. Share, edit and shortcut actions are checked through the
 * intents recorded by the application shadow and through the ShortcutRecords preferences.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The text viewer (62) and the image browser (43), opened by WS requests for files in a temporary
 * directory, and their buttons and menus.
 */
@RunWith(AppTestRunner.class)
public class ViewersTest {

	/**
	 * JUnit creates the folder before each test and deletes it after, so every test starts from
	 * the same unedited file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	WS ws;
	File file;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ws = TestSupport.createService();
		file = tmp.newFile("story.txt");
		try (FileWriter w = new FileWriter(file)) {
			// Written without a final newline, yet the viewer's text ends in one, so the viewer
			// puts a line break after each line it reads.
			w.write("once\nupon");
		}
	}

	<T extends com.sun.mrfloat.BaseComponent> T open(int type, Class<T> window) {
		// The file's URI travels as the intent data.
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", type).setData(Uri.fromFile(file)));
		return TestSupport.window(ws, window);
	}

	TextViewer openText() throws Exception {
		TextViewer viewer = open(62, TextViewer.class);
		// Up to 500 rounds of a 10 ms sleep plus a looper idle. If the editor stays empty the loop
		// ends quietly, and the calling test's assertion reports the failure.
		for (int i = 0; i < 500 && viewer.editor.getText().length() == 0; i++) {
			Thread.sleep(10);
			TestSupport.idle();
		}
		return viewer;
	}

	/** Presses OK in the shortcut name dialog and answers whether a shortcut of that type to the file exists. */
	boolean shortcutSaved(int type) {
		// Presses OK, which keeps the suggested name. The name dialog must be the latest one
		// shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		java.util.Map<String, ?> records = ws.getSharedPreferences("ShortcutRecords", 0).getAll();
		// Keys are a record id prefix plus a field name, so the type is read under the same prefix
		// by swapping commandcode for type, as in 3commandcode to 3type. The stored code must
		// equal the file's absolute path, not its URI.
		for (String key : records.keySet())
			if (key.endsWith("commandcode") && file.getAbsolutePath().equals(records.get(key))
					&& Integer.valueOf(type).equals(records.get(key.replace("commandcode", "type"))))
				return true;
		return false;
	}

	@Test
	public void textViewerShowsTheFile() throws Exception {
		TextViewer viewer = openText();
		assertEquals("once\nupon\n", viewer.editor.getText().toString());
		assertEquals("story.txt", ((TextView) viewer.getContentView().findViewById(R.id.textviewer_layout_title)).getText());
	}

	@Test
	public void textViewerSavesTheEdit() throws Exception {
		TextViewer viewer = openText();
		viewer.editor.setText("changed");
		viewer.getContentView().findViewById(R.id.textviewer_layout_save).performClick();
		// The save writes exactly the editor text and adds no trailing line break.
		assertEquals("changed", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void textViewerWithNoTextComesBackWithItsFile() throws Exception {
		TextViewer viewer = openText();
		viewer.editor.setText("");
		// Even with no text, the serialized state must still carry the file so that a rebuilt
		// window knows its title.
		String state = viewer.serialize();
		// The intent carries only the type, so the title the window shows can come only from
		// restoreState.
		com.sun.mrfloat.BaseComponent again = ws.createWindow(new Intent().putExtra("type", 62), 62);
		again.restoreState(state);
		assertEquals("story.txt", ((TextView) again.getContentView().findViewById(R.id.textviewer_layout_title)).getText());
	}

	@Test
	public void textViewerSharesAndAddsAShortcut() throws Exception {
		TextViewer viewer = openText();
		viewer.getContentView().findViewById(R.id.textviewer_layout_more).performClick();
		TextViewerMenu menu = (TextViewerMenu) viewer.activeMenu;
		menu.onItemSelected(0);
		// The share goes through a chooser, so the send intent is the one nested under
		// EXTRA_INTENT.
		Intent send = (Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("once\nupon\n", send.getStringExtra(Intent.EXTRA_TEXT));
		menu.onItemSelected(1);
		assertTrue(shortcutSaved(62));
	}

	@Test
	public void imageBrowserShowsEditsSharesAndAddsAShortcut() throws Exception {
		ImageBrowserPage page = open(43, ImageBrowserPage.class);
		// The browser's serialized state is exactly the file's absolute path.
		assertEquals(file.getAbsolutePath(), page.serialize());
		page.getContentView().findViewById(R.id.imagebrowser_layout_edit).performClick();
		Intent edit = shadowOf(app).getNextStartedService();
		// Edit starts no editor itself. It sends WS a type 123 request carrying the file as
		// EXTRA_STREAM.
		assertEquals(123, edit.getIntExtra("type", 0));
		assertEquals(Uri.fromFile(file), edit.getParcelableExtra(Intent.EXTRA_STREAM));
		page.getContentView().findViewById(R.id.imagebrowser_layout_detail).performClick();
		ImageBrowserDetailsWindow details = TestSupport.window(ws, ImageBrowserDetailsWindow.class);
		// The details window shows the same file's name, even though this file is text and not an
		// image.
		assertEquals("story.txt", ((TextView) details.getContentView()
				.findViewById(R.id.filebrowser_filedetails_layout_filename)).getText().toString());
		page.getContentView().findViewById(R.id.imagebrowser_layout_addtoshortcut).performClick();
		assertTrue(shortcutSaved(43));
		page.getContentView().findViewById(R.id.imagebrowser_layout_share).performClick();
		Intent share = (Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
