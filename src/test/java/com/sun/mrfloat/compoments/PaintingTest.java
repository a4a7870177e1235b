/*
 * Robolectric tests with native graphics that open the painting window through the test service,
 * feed it synthetic touch events and then render the canvas into a bitmap to check pixel colours,
 * stroke counts and line thickness. Each touch advances the shared time field by 20 ms, so events
 * always carry rising timestamps. Colour pickers are found by their view class name inside shown
 * dialogs, touched at a point derived from a hue argument, and read through a static currentColor
 * method by reflection. Settings changes are checked through ws.getSettings(), and saved or shared
 * pictures by decoding the PNG written to disk.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The painting window (121, 123) and its settings section (146), read from the canvas's pixels. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingTest {
	/**
	 * Opaque ARGB values compared exactly against rendered pixels, so antialiased edges must be
	 * avoided by sampling the middle of a stroke.
	 */
	static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, BLUE = 0xFF0000FF;

	WS ws;
	/**
	 * Event clock for every synthetic touch; set from uptime in setUp so events are never older
	 * than the system clock.
	 */
	long time;

	@Before
	public void setUp() {
		ws = TestSupport.createService();
		time = SystemClock.uptimeMillis();
	}

	PaintingPage open() {
		TestSupport.sendType(ws, 121);
		PaintingPage page = TestSupport.window(ws, PaintingPage.class);
		assertNotNull(page);
		return page;
	}

	void touch(View v, int action, float x, float y) {
		// Arguments are evaluated left to right, so the down time is the old value and the event
		// time the value after adding 20.
		MotionEvent e = MotionEvent.obtain(time, time += 20, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger drawn across the canvas from (x1,y1) to (x2,y2). */
	void stroke(PaintingPage page, float x1, float y1, float x2, float y2) {
		touch(page.paintView, MotionEvent.ACTION_DOWN, x1, y1);
		// Ten moves at equal steps, e.g. 60 to 180 gives x = 72, 84, …, 180; a tap with equal ends
		// sends ten moves at the same point.
		for (int i = 1; i <= 10; i++) {
			touch(page.paintView, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(page.paintView, MotionEvent.ACTION_UP, x2, y2);
	}

	/** What the canvas shows, once its redraw thread is done. */
	Bitmap pixels(PaintingPage page) throws Exception {
		// The canvas may render on its own thread; joining it for up to 5 s, then idling the main
		// looper, makes the draw below see the finished picture.
		Thread render = page.paintView.redrawThread;
		if (render != null) {
			render.join(5000);
		}
		TestSupport.idle();
		PaintCanvas canvas = page.paintView;
		// Tests sample pixels up to about 200 px in, so a smaller canvas would make those reads
		// fall outside.
		assertTrue(canvas.getWidth() > 200 && canvas.getHeight() > 200);
		Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** How many pixels of column x, around y, are not the background colour. */
	static int thickness(Bitmap bitmap, int x, int y, int background) {
		int count = 0;
		// Scans rows y−30 up to y+29, clipped to the bitmap, e.g. y = 100 scans rows 70 to 129, so
		// widths over 60 px cannot be measured here.
		for (int i = Math.max(0, y - 30); i < Math.min(bitmap.getHeight(), y + 30); i++) {
			count += bitmap.getPixel(x, i) != background ? 1 : 0;
		}
		return count;
	}

	/** The newest shown dialog whose title or message is text (a first-use guide may be up too). */
	static Dialog dialog(String text) {
		TestSupport.idle();
		Dialog found = null;
		// Every shown dialog is checked and the last match wins, so the newest dialog with that
		// title or message is returned.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			for (int id : new int[] { R.id.dialog_title, R.id.dialog_message }) {
				View view = shown.findViewById(id);
				if (shown.isShowing() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
					found = shown;
				}
			}
		}
		// The text doubles as the failure message, naming which dialog never appeared.
		assertNotNull(text, found);
		return found;
	}

	/** A saved picture, as a viewer reads it. */
	static Bitmap png(String path) throws Exception {
		byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	static void clickPositive(Dialog dialog) {
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		// Idling lets whatever the button posts run before the test goes on.
		TestSupport.idle();
	}

	/** Picks a colour in the latest colour picker the way a finger does and returns what it shows. */
	static int pickColor(float hueX) throws Exception {
		TestSupport.idle();
		// The newest picker: a first-use guide may have come up meanwhile.
		Dialog dialog = null;
		// The last showing dialog that contains a ColorPickerView is taken, skipping any guide
		// dialog that came up later.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && find(shown.getWindow().getDecorView(), "ColorPickerView") != null) {
				dialog = shown;
			}
		}
		assertNotNull(dialog);
		View picker = find(dialog.getWindow().getDecorView(), "ColorPickerView");
		assertNotNull(picker);
		int w = picker.getWidth(), h = picker.getHeight();
		assertTrue(w > 0 && h > 0);
		// The touch row is 0.45 of the height. The column is w/20 + 0.45w(1+hueX), so hueX −1
		// gives w/20, 0 gives w/2 and 1 gives 0.95w.
		float y = h * 0.15f + h * 0.3f;
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 20 + w * 0.45f * (1 + hueX), y, 0);
		picker.dispatchTouchEvent(e);
		picker.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
		Method current = picker.getClass().getMethod("currentColor");
		current.setAccessible(true);
		// Invoked with a null receiver, so currentColor must be static; the value is read before
		// the positive button closes the dialog.
		int color = (Integer) current.invoke(null);
		clickPositive(dialog);
		return color;
	}

	/**
	 * Depth-first search in child order, matching the exact simple class name, so the first such
	 * view in the tree is returned.
	 */
	static View find(View view, String simpleName) {
		if (view.getClass().getSimpleName().equals(simpleName)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), simpleName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void drawsStrokesAndATap() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		// A tap is a dot as wide as the stroke (5), not twice as wide.
		stroke(page, 120, 180, 120, 180);
		Bitmap bitmap = pixels(page);
		assertEquals(BLACK, bitmap.getPixel(120, 100));
		// Row 130 lies between the line at 100 and the dot at 180 and must stay background.
		assertEquals(WHITE, bitmap.getPixel(120, 130));
		assertEquals(BLACK, bitmap.getPixel(120, 180));
		int dot = thickness(bitmap, 120, 180, WHITE);
		assertTrue("dot " + dot, dot >= 4 && dot <= 7);
		assertEquals(2, page.paintView.getStrokes().size());
	}

	@Test
	public void aMaximizedPaintingRedrawsAndLeavesThePictureOnShowIntact() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		pixels(page);
		// The bitmap on show before restore is kept so the test can check it was not recycled by
		// the redraw.
		Bitmap shown = page.paintView.cache;
		page.restore();
		// 100 ms of main-looper time lets the work restore posts run before the next render.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Bitmap bitmap = pixels(page);
		assertFalse(shown.isRecycled());
		assertEquals(BLACK, bitmap.getPixel(120, 100));
	}

	@Test
	public void undoDropsTheNewestStroke() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		stroke(page, 60, 150, 180, 150);
		page.findViewById(R.id.painting_layout_undo).performClick();
		Bitmap bitmap = pixels(page);
		assertEquals(BLACK, bitmap.getPixel(120, 100));
		// Only the second line, the newest, is gone.
		assertEquals(WHITE, bitmap.getPixel(120, 150));
	}

	@Test
	public void clearAsksFirst() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		page.findViewById(R.id.painting_layout_clear).performClick();
		// The confirmation is found by its message text; cancelling must leave the stroke.
		Dialog dialog = dialog(ws.getString(R.string.painting_Delete_Confirm));
		dialog.findViewById(R.id.dialog_button_negative).performClick();
		assertEquals(BLACK, pixels(page).getPixel(120, 100));
		page.findViewById(R.id.painting_layout_clear).performClick();
		clickPositive(dialog(ws.getString(R.string.painting_Delete_Confirm)));
		assertEquals(WHITE, pixels(page).getPixel(120, 100));
		// Confirming empties the stroke list as well as the pixels.
		assertEquals(0, page.paintView.getStrokes().size());
	}

	@Test
	public void moveButtonPansTheDrawing() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		page.findViewById(R.id.painting_layout_move).performClick();
		// In move mode a drag from (100,100) to (130,140) shifts the drawing by (30,40), so the
		// line from x 60–180 at y 100 now covers x 90–210 at y 140.
		stroke(page, 100, 100, 130, 140);
		Bitmap bitmap = pixels(page);
		assertEquals(WHITE, bitmap.getPixel(150, 100));
		assertEquals(BLACK, bitmap.getPixel(150, 140));
		// The drag drew nothing.
		assertEquals(1, page.paintView.getStrokes().size());
	}

	@Test
	public void twoFingersPanWithoutDrawing() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		View canvas = page.paintView;
		long down = time;
		// Pointer 0 keeps id 0 by default; pointer 1 gets id 1.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		// Steps 1–3 move both fingers from y 100 to 130 and step 4 lifts the second finger; the
		// line ends up 30 px lower, at y 130.
		for (int step = 0; step <= 4; step++) {
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = 100;
			coords[0].y = 100 + step * 10;
			coords[1].x = 200;
			coords[1].y = 100 + step * 10;
			// The pointer index 1 is shifted into the action's index bits so the down and up refer
			// to the second finger.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: step == 4 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
							: MotionEvent.ACTION_MOVE;
			if (step == 0) {
				// The first finger goes down as a plain down before the second joins.
				touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
			}
			// Two pointers, no meta or button state, precision 1 in both axes, device, edge flags,
			// source and flags all 0.
			MotionEvent e = MotionEvent.obtain(down, time += 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			canvas.dispatchTouchEvent(e);
			e.recycle();
		}
		touch(canvas, MotionEvent.ACTION_UP, 100, 130);
		Bitmap bitmap = pixels(page);
		assertEquals(WHITE, bitmap.getPixel(150, 100));
		assertEquals(BLACK, bitmap.getPixel(150, 130));
		assertEquals(1, page.paintView.getStrokes().size());
		// Panning with two fingers must not switch the move button on.
		assertFalse(page.findViewById(R.id.painting_layout_move).isSelected());
	}

	@Test
	public void swatchTapSetsTheStrokeColour() throws Exception {
		// Swatches are stored as "index,colour" strings; child 1 of the container is the index-1
		// swatch, BLUE.
		ws.getSettings().putStringSet(StringSetKey.KEY_painting_COLORS,
				new HashSet<>(Arrays.asList("0," + RED, "1," + BLUE)));
		PaintingPage page = open();
		assertEquals(2, page.colorChooserContainer.getChildCount());
		page.colorChooserContainer.getChildAt(1).performClick();
		stroke(page, 60, 100, 180, 100);
		assertEquals(BLUE, pixels(page).getPixel(120, 100));
	}

	@Test
	public void newColourPaintsAndBecomesASwatch() throws Exception {
		PaintingPage page = open();
		page.findViewById(R.id.painting_layout_new_color).performClick();
		// hueX 1 touches near the right edge of the picker, which must give a colour other than
		// black.
		int color = pickColor(1);
		assertNotEquals(BLACK, color);
		stroke(page, 60, 100, 180, 100);
		assertEquals(color, pixels(page).getPixel(120, 100));
		// The new colour is stored as the only swatch, at index 0.
		assertEquals(new HashSet<>(Arrays.asList("0," + color)),
				ws.getSettings().getStringSet(StringSetKey.KEY_painting_COLORS));
		assertEquals(1, page.colorChooserContainer.getChildCount());
	}

	@Test
	public void swatchMenuRecoloursAndDeletes() throws Exception {
		ws.getSettings().putStringSet(StringSetKey.KEY_painting_COLORS,
				new HashSet<>(Arrays.asList("0," + RED, "3," + BLUE, "7," + BLACK)));
		PaintingPage page = open();
		assertTrue(page.colorChooserContainer.getChildAt(1).performLongClick());
		SwatchMenu menu = (SwatchMenu) page.activeMenu;
		// Item 1 deletes that swatch; dismissing the menu clears activeMenu.
		menu.onItemSelected(1);
		menu.dismiss();
		assertEquals(null, page.activeMenu);
		// Deleted, and the rest renumbered in order.
		assertEquals(new HashSet<>(Arrays.asList("0," + RED, "1," + BLACK)),
				ws.getSettings().getStringSet(StringSetKey.KEY_painting_COLORS));
		assertEquals(2, page.colorChooserContainer.getChildCount());

		TestSupport.idle();
		page.colorChooserContainer.getChildAt(0).performLongClick();
		((SwatchMenu) page.activeMenu).onItemSelected(0);
		int color = pickColor(-1);
		assertEquals(new HashSet<>(Arrays.asList("0," + color, "1," + BLACK)),
				ws.getSettings().getStringSet(StringSetKey.KEY_painting_COLORS));
		page.colorChooserContainer.getChildAt(0).performClick();
		stroke(page, 60, 100, 180, 100);
		assertEquals(color, pixels(page).getPixel(120, 100));
	}

	@Test
	public void backgroundColourFillsTheCanvas() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		// The background picker changes the empty area while the black stroke stays on top.
		page.findViewById(R.id.painting_layout_background).performClick();
		int color = pickColor(0.5f);
		Bitmap bitmap = pixels(page);
		assertEquals(color, bitmap.getPixel(120, 200));
		assertEquals(BLACK, bitmap.getPixel(120, 100));
	}

	@Test
	public void sizePopupSetsTheStrokeWidth() throws Exception {
		PaintingPage page = open();
		View size = page.paintSizeView;
		// The down shows a size popup, posted, so the looper is idled before the drag.
		touch(size, MotionEvent.ACTION_DOWN, 10, 10);
		TestSupport.idle();
		touch(size, MotionEvent.ACTION_MOVE, 90, 10);
		touch(size, MotionEvent.ACTION_UP, 90, 10);
		int width = page.paintView.getStrokeWidth();
		assertTrue("width " + width, width > 10);
		assertEquals(width, page.paintSizeView.strokeWidth);
		stroke(page, 60, 100, 180, 100);
		int drawn = thickness(pixels(page), 120, 100, WHITE);
		// The drawn line must match the chosen width within 2 px.
		assertTrue(drawn + " for " + width, Math.abs(drawn - width) <= 2);
	}

	@Test
	public void saveWritesAPngAndShowsThePath() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		page.findViewById(R.id.painting_layout_save).performClick();
		Dialog dialog = dialog(ws.getString(R.string.painting_Savepic_Succ));
		String path = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
		File file = new File(path);
		// The dialog's message holds the saved file's full path, in the picture folder.
		assertEquals(ws.getPictureDir(), file.getParentFile());
		assertTrue(file.getName().endsWith(".png"));
		Bitmap png = png(path);
		// The drawing's bounds, 20 pixels around.
		assertEquals(160, png.getWidth());
		assertEquals(40, png.getHeight());
		// (80,20) in the PNG maps to canvas (120,100), the middle of the line; (5,5) lies in the
		// margin.
		assertEquals(BLACK, png.getPixel(80, 20));
		assertEquals(WHITE, png.getPixel(5, 5));
	}

	@Test
	public void emptyPaintingSavesNothing() throws Exception {
		PaintingPage page = open();
		// With no strokes, saving shows the error dialog with the empty-content message and writes
		// no file.
		page.findViewById(R.id.painting_layout_save).performClick();
		Dialog dialog = dialog(ws.getString(R.string.painting_Savepic_Error));
		assertEquals(ws.getString(R.string.painting_Savepic_Error_empty_content),
				((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals(0, ws.getPictureDir().list().length);
	}

	@Test
	public void moreMenuSharesThePicture() throws Exception {
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		page.findViewById(R.id.painting_layout_options).performClick();
		((MoreMenu) page.activeMenu).onItemSelected(0);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(BLACK, png(uri.getPath()).getPixel(80, 20));
	}

	@Test
	public void moreMenuOpensThePaintingSettings() {
		PaintingPage page = open();
		page.findViewById(R.id.painting_layout_options).performClick();
		((MoreMenu) page.activeMenu).onItemSelected(1);
		TestSupport.deliver(ws);
		SettingsPage settings = TestSupport.window(ws, SettingsPage.class);
		assertNotNull(settings);
		assertNotNull(settings.findViewById(R.id.settings_painting_default_paint_color));
	}

	@Test
	public void editsAnImageFromTheImageBrowser() throws Exception {
		// A 100×80 all-green PNG is written to the cache and handed over as an image stream with
		// type 123.
		File image = new File(ws.getCacheDir(), "photo.png");
		Bitmap green = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		green.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 123).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)));
		PaintingPage page = TestSupport.window(ws, PaintingPage.class);
		stroke(page, 60, 40, 180, 40);
		Bitmap bitmap = pixels(page);
		// (20,20) lies inside the image, (80,40) on the stroke, and (120,120) below and right of
		// the image, on the background.
		assertEquals(Color.GREEN, bitmap.getPixel(20, 20));
		assertEquals(BLACK, bitmap.getPixel(80, 40));
		assertEquals(WHITE, bitmap.getPixel(120, 120));
	}

	@Test
	public void restoredWindowKeepsItsDrawing() throws Exception {
		PaintingPage page = open();
		page.findViewById(R.id.painting_layout_background).performClick();
		int background = pickColor(0);
		stroke(page, 100, 120, 180, 120);
		// The window's state is taken as a string before destroy, then given to a fresh window
		// made directly by the service.
		String state = page.serialize();
		page.destroy();
		TestSupport.idle();

		BaseComponent window = ws.createWindow(new Intent().putExtra("type", 121), 121);
		window.restoreState(state);
		Bitmap bitmap = pixels((PaintingPage) window);
		assertEquals(BLACK, bitmap.getPixel(140, 120));
		// Both the picked background and the stroke must come back at the same canvas positions.
		assertEquals(background, bitmap.getPixel(140, 150));
		assertEquals(background, bitmap.getPixel(60, 100));
		// A second round keeps it in place too.
		state = ((PaintingPage) window).serialize();
		BaseComponent again = ws.createWindow(new Intent().putExtra("type", 121), 121);
		again.restoreState(state);
		assertEquals(BLACK, pixels((PaintingPage) again).getPixel(140, 120));
	}

	@Test
	public void settingsDefaultsApplyToTheNextPainting() throws Exception {
		// Type 146 opens the painting settings section directly.
		TestSupport.sendType(ws, 146);
		SettingsPage settings = TestSupport.window(ws, SettingsPage.class);
		settings.findViewById(R.id.settings_painting_default_paint_color).performClick();
		int paint = pickColor(-0.5f);
		settings.findViewById(R.id.settings_painting_default_background_color).performClick();
		int background = pickColor(0.5f);
		SeekBar bar = (SeekBar) settings.findViewById(R.id.settings_painting_default_paint_size);
		float y = bar.getHeight() / 2f;
		// The thumb is dragged from a quarter of the bar's width to three quarters in five moves,
		// landing at w/4 + 5·w/10 = 3w/4.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y);
		for (int i = 1; i <= 5; i++) {
			touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f + i * bar.getWidth() / 10f, y);
		}
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f, y);
		int size = bar.getProgress();
		assertTrue("size " + size, size > 10);
		// Each choice is stored as soon as it is made, before any painting opens.
		assertEquals(paint, ws.getSettings().getInt(IntKey.KEY_painting_PAINT_COLOR));
		assertEquals(background, ws.getSettings().getInt(IntKey.KEY_painting_BACKGROUND_COLOR));
		assertEquals(size, ws.getSettings().getInt(IntKey.KEY_painting_PAINT_SIZE));

		// The next painting takes its paint colour, background and width from those settings, with
		// the width measured against the new background within 2 px.
		PaintingPage page = open();
		stroke(page, 60, 100, 180, 100);
		Bitmap bitmap = pixels(page);
		assertEquals(paint, bitmap.getPixel(120, 100));
		assertEquals(background, bitmap.getPixel(120, 200));
		assertTrue(Math.abs(thickness(bitmap, 120, 100, background) - size) <= 2);
	}
}
