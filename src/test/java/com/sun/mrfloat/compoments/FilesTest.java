package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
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

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	WS ws;
	File root;

	@Before
	public void setUp() throws Exception {
		ws = TestSupport.createService();
		root = tmp.newFolder("root");
		new File(root, "sub").mkdir();
		write(new File(root, "a.txt"), "alpha");
		write(new File(root, "b.txt"), "bravo-bravo");
	}

	static void write(File file, String text) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Runs the looper until the condition holds (worker threads post their results there). */
	void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			TestSupport.deliver(ws);
			Thread.sleep(10);
		}
		TestSupport.deliver(ws);
		assertTrue(done.getAsBoolean());
	}

	FileBrowser open(File dir) throws Exception {
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 101).setData(Uri.fromFile(dir)));
		FileBrowser browser = TestSupport.window(ws, FileBrowser.class);
		listed(browser, dir);
		return browser;
	}

	void listed(FileBrowser browser, File dir) throws Exception {
		until(() -> dir.equals(browser.currentDir) && browser.loadHandler == null);
	}

	/** The names the grid shows, in order. */
	static String names(FileBrowser browser) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < browser.gridAdapter.getCount(); i++) {
			View cell = browser.gridAdapter.getView(i, null, browser.gridView);
			names.append(i == 0 ? "" : ",").append(((TextView) cell.findViewById(R.id.items_name)).getText());
		}
		return names.toString();
	}

	void press(View parent, int id) {
		parent.findViewById(id).performClick();
		TestSupport.deliver(ws);
	}

	void tap(FileBrowser browser, String name) {
		for (int i = 0; i < browser.currentFiles.length; i++) {
			if (browser.currentFiles[i].getName().equals(name)) {
				View cell = browser.gridAdapter.getView(i, null, browser.gridView);
				browser.gridView.performItemClick(cell, i, i);
			}
		}
		TestSupport.deliver(ws);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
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
		FileBrowser browser = open(root);
		tap(browser, "sub");
		listed(browser, new File(root, "sub"));
		press(browser.getContentView(), R.id.filebrowser_previous);
		listed(browser, root);
		browser.gridView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		listed(browser, root.getParentFile());
	}

	@Test
	public void refreshShowsANewFile() throws Exception {
		FileBrowser browser = open(root);
		write(new File(root, "c.txt"), "c");
		press(browser.getContentView(), R.id.filebrowser_refresh);
		until(() -> names(browser).equals("sub,a.txt,b.txt,c.txt"));
	}
}
