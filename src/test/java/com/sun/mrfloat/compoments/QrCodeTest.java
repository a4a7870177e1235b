/*
 * Robolectric tests drive the QR code panel through the service: open sends a type, type commits
 * text through the field's input connection, swipe moves the pager with synthetic touch events,
 * and awaitCode polls until the encoder thread has handed over the code. The drawn code is checked
 * by rendering the view into a bitmap and decoding it with ZXing, and the same decoder reads the
 * saved and shared PNG files. The shared time field stamps every synthetic event, so touches must
 * go through swipe and send to keep their times rising across a test.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The QR code panel (71, 72, 73): typing, swiping to the code, saving, sharing and shortcuts. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
	WS ws;
	/**
	 * Clock for synthetic events: each swipe jumps it by 1000 ms and each event by 10 ms, so no
	 * two events share a time.
	 */
	long time = 1000;

	@Before
	public void setUp() {
		ws = TestSupport.createService();
	}

	QrCodePanel open(int type) {
		TestSupport.sendType(ws, type);
		QrCodePanel panel = TestSupport.window(ws, QrCodePanel.class);
		assertNotNull(panel);
		return panel;
	}

	/** The panel of the type with text typed, its code drawn, on the page of the share buttons. */
	QrCodePanel sharePage(int type, String text) throws Exception {
		QrCodePanel panel = open(type);
		type(panel, text);
		swipe(panel, true);
		awaitCode(panel, text);
		swipe(panel, true);
		return panel;
	}

	/** Text as a keyboard commits it. */
	static void type(QrCodePanel panel, String text) {
		// A newCursorPosition of 1 puts the cursor after the committed text, so later calls
		// append, as " wörld" does after "héllo".
		panel.inputView.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
	}

	/** One finger swipe across the pager; forward goes to the next page. */
	void swipe(QrCodePanel panel, boolean forward) {
		// The pager is the code view's parent; requiring a width over 100 makes sure layout has
		// happened and the start and end points lie far apart.
		View pager = (View) panel.qrCodeView.getParent();
		int w = pager.getWidth();
		float y = pager.getHeight() / 2f;
		assertTrue(w > 100);
		// Swipes are apart, as a finger's are: a quick second press goes to the text field.
		long down = time += 1000;
		// With a width of 480, a forward swipe runs from 432 to 48 in four moves of 96 px each; a
		// backward one runs the other way.
		float from = forward ? w * 0.9f : w * 0.1f, to = forward ? w * 0.1f : w * 0.9f;
		send(pager, down, MotionEvent.ACTION_DOWN, from, y);
		// A flick: its first move is past the pager's slop, so the focused field never starts
		// dragging its cursor.
		for (int i = 1; i <= 4; i++) {
			send(pager, down, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y);
		}
		send(pager, down, MotionEvent.ACTION_UP, to, y);
		// Lets the pager settle its scroll before the next step reads the page.
		TestSupport.idle();
	}

	void send(View view, long down, int action, float x, float y) {
		// The down time is shared by the whole gesture, while each event is 10 ms later than the
		// one before.
		MotionEvent e = MotionEvent.obtain(down, time += 10, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Waits for the encoder thread to hand over the code of text. */
	static void awaitCode(QrCodePanel panel, String text) throws Exception {
		// Polls up to 200 times at 25 ms, about five seconds; both a matrix and matching text are
		// required, so a code of earlier text does not end the wait.
		for (int i = 0; i < 200 && !(panel.qrCodeView.matrix != null && text.equals(panel.qrCodeView.text)); i++) {
			Thread.sleep(25);
			TestSupport.idle();
		}
		assertEquals(text, panel.qrCodeView.text);
	}

	static String decode(Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}

	/** The code as the code page draws it. */
	static String decodeView(QrCodePanel panel) throws Exception {
		MatrixView view = panel.qrCodeView;
		assertTrue(view.getWidth() > 0);
		// Erasing to white first means pixels the view leaves transparent read as light to the
		// decoder, not as black.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		view.draw(new Canvas(bitmap));
		return decode(bitmap);
	}

	/** Waits for a shown dialog with the title. */
	static Dialog awaitDialog(String title) throws Exception {
		// Polls up to about five seconds; isShowing skips dialogs that were already dismissed.
		for (int i = 0; i < 200; i++) {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				View view = shown.findViewById(R.id.dialog_title);
				if (shown.isShowing() && view instanceof TextView && ((TextView) view).getText().toString().equals(title)) {
					return shown;
				}
			}
			Thread.sleep(25);
			TestSupport.idle();
		}
		throw new AssertionError("no dialog " + title);
	}

	@Test
	public void swipeToTheCodePageDrawsTheNewestText() throws Exception {
		QrCodePanel panel = open(71);
		type(panel, "héllo");
		swipe(panel, true);
		awaitCode(panel, "héllo");
		assertEquals("héllo", decodeView(panel));
		// Back to the text, more typing, and forward again at once: only the newest code stays.
		swipe(panel, false);
		type(panel, " wörld");
		// Quick forward and back swipes around more typing can start encodings of older text; the
		// 300 ms wait then lets any late result land, so the decode proves the newest text wins.
		swipe(panel, true);
		swipe(panel, false);
		type(panel, "!");
		swipe(panel, true);
		awaitCode(panel, "héllo wörld!");
		Thread.sleep(300);
		TestSupport.idle();
		assertEquals("héllo wörld!", decodeView(panel));
		assertEquals("héllo wörld!", panel.serialize());
		// A third forward swipe reaches the share page, whose info text names the generated text.
		swipe(panel, true);
		assertEquals(ws.getString(R.string.QRCodeGeneratorTextHasBeenGenerated, "héllo wörld!"),
				panel.infoText.getText().toString());
	}

	@Test
	public void saveWritesAQrcPng() throws Exception {
		QrCodePanel panel = sharePage(73, "save me");
		panel.shareLayout.findViewById(R.id.qrcode_share_layout_save).performClick();
		Dialog dialog = awaitDialog(ws.getString(R.string.painting_Savepic_Succ));
		// The success dialog's message is the path of the written file.
		File file = new File(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals(ws.getPictureDir(), file.getParentFile());
		assertTrue(file.getName(), file.getName().startsWith("QRC") && file.getName().endsWith(".png"));
		assertEquals("save me", decode(PaintingTest.png(file.getPath())));
	}

	/** Taps Share and waits for the chooser; returns the file it sends. */
	static Uri share(QrCodePanel panel) throws Exception {
		panel.shareLayout.findViewById(R.id.qrcode_share_layout_share).performClick();
		Intent chooser = null;
		// Polls the started activities until the chooser appears, for up to about five seconds.
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(25);
			TestSupport.idle();
			chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(chooser);
		// The chooser wraps the ACTION_SEND intent, whose stream extra is the shared PNG.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void shareSendsThePngAndMinimizesAnOpenMainWindow() throws Exception {
		QrCodePanel panel = sharePage(71, "share me");
		assertEquals("share me", decode(PaintingTest.png(share(panel).getPath())));

		// Opening the main window (31) before sharing checks that the share minimizes it.
		TestSupport.sendType(ws, 31);
		MainWindow main = TestSupport.window(ws, MainWindow.class);
		share(panel);
		assertTrue(main.isMinimized());
	}

	@Test
	public void shortcutReopensThePanelWithTheText() throws Exception {
		QrCodePanel panel = sharePage(71, "https://example.org/a b");
		panel.shareLayout.findViewById(R.id.qrcode_share_layout_add_to_shortcut).performClick();
		Dialog dialog = awaitDialog(ws.getString(R.string.Shortcut_name_shortcut));
		((EditText) PaintingTest.find(dialog.getWindow().getDecorView(), "EditText")).setText("my code");
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		TestSupport.idle();

		// The stored shortcut, launched as the shortcut list launches it.
		SharedPreferences index = ws.getSharedPreferences("ShortcutIndex", 0);
		// The newest shortcut's id is stored in the index under "ID" plus the highest index
		// number.
		SharedPreferences records = ws.getSharedPreferences("ShortcutRecords", 0);
		long id = index.getLong("ID" + index.getInt("MAX_INDEX", 0), 0);
		// The record keeps type 72, not the 71 the panel was opened with, yet relaunching it shows
		// the text again.
		assertEquals(72, records.getInt(id + "type", 0));
		assertEquals("my code", records.getString(id + "title", null));
		// Destroying the panel first makes the launch build a new window, checked by the identity
		// test below.
		panel.destroy();
		new ShortcutItem(records.getInt(id + "type", 0), records.getString(id + "title", null),
				records.getString(id + "description", null), records.getString(id + "commandcode", null)).launch(ws);
		TestSupport.deliver(ws);
		QrCodePanel reopened = TestSupport.window(ws, QrCodePanel.class);
		assertTrue(reopened != panel);
		awaitCode(reopened, "https://example.org/a b");
		assertEquals("https://example.org/a b", decodeView(reopened));
	}
}
