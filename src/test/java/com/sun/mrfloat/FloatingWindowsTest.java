/*
 * Robolectric tests on a 400 by 640 dp mdpi screen. Before each test, setUp turns off first use,
 * attach, snapshot and remembered size, clears HostActivity.current and creates a new service
 * through TestSupport. The tests open message center windows with open and drive them with
 * MotionEvents that touch builds from screen points. pass advances the paused main looper's clock.
 * The asserts read window LayoutParams, the ViewManager's proxy and window list, menu windows
 * found in WindowManagerGlobal, and the undo bar.
 */
package com.sun.mrfloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.sun.mrfloat.compoments.HostActivity;
import com.sun.mrfloat.compoments.MessageCenterPage;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.trial.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Floating windows as a user handles them: windows WS opens from an Intent, touched on the title bar,
 * the edge, the buttons, the proxy and the menus.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h640dp-mdpi")
public class FloatingWindowsTest {

	WS ws;
	SettingsStore settings;
	long downTime;

	@Before
	public void setUp() {
		// These are written before createService, so they are in place before any window exists.
		// Tests that need another value change it before open.
		settings = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		settings.putBoolean(BooleanKey.KEY_IS_FIRST_TIME_USE_THIS_APP, false);
		settings.putBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH, false);
		settings.putBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_SNAPSHOT, false);
		settings.putBoolean(BooleanKey.KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION, false);
		// Reset here because static fields outlive a test in the sandbox. The desktop mode test
		// checks that it is null again at its end.
		HostActivity.current = null;
		ws = TestSupport.createService();
	}

	/** WS installs CrashHandler, which ends the process: no later test may meet it. */
	/** A message center window (type 191), opened as the app opens it. */
	BaseComponent open() {
		// The windows open before the request are noted, so the window returned is one absent
		// before TestSupport.sendType. If no new window appears, the test fails with
		// AssertionError.
		List<MessageCenterPage> before = TestSupport.windows(ws, MessageCenterPage.class);
		TestSupport.sendType(ws, 191);
		for (MessageCenterPage window : TestSupport.windows(ws, MessageCenterPage.class)) {
			if (!before.contains(window)) {
				return window;
			}
		}
		throw new AssertionError("no window opened");
	}

	static WindowManager.LayoutParams params(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	Point screen() {
		return ViewManager.getManagerScreenSize(ws.getViewManager());
	}

	static void pass(long millis) {
		// Moves the paused main looper's clock forward by millis and runs everything due by then,
		// so timers and animations progress without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits, on the clock and for the app's threads, until done. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 200 rounds, each 50 ms of looper time plus 30 ms of real sleep for work on
		// other threads: 10 s of looper time and about 6 s of real time in all. The final assert
		// fails the test if done is still false.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			pass(50);
			Thread.sleep(30);
		}
		assertTrue(done.getAsBoolean());
	}

	/** A touch at the screen point (rawX, rawY), handed to the window view holds. */
	void touch(View window, int action, float rawX, float rawY) {
		long now = SystemClock.uptimeMillis();
		// Only DOWN sets downTime. Every later event of the gesture reuses it, as events of one
		// MotionEvent gesture share their down time.
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		int[] origin = new int[2];
		window.getLocationOnScreen(origin);
		// The event is created at the screen point, and offsetLocation shifts only its local
		// coordinates by the window's origin. Example: a window at (40, 100) touched at (90, 130)
		// gets local (50, 30), while its raw point stays (90, 130).
		MotionEvent event = MotionEvent.obtain(downTime, now, action, rawX, rawY, 0);
		event.offsetLocation(-origin[0], -origin[1]);
		window.dispatchTouchEvent(event);
		event.recycle();
		TestSupport.idle();
	}

	/** The screen point at the centre of a view. */
	static float[] centre(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	void tap(View window, View target) {
		float[] at = centre(target);
		touch(window, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Puts 50 ms of looper time between DOWN and UP, so the tap has a nonzero duration.
		pass(50);
		touch(window, MotionEvent.ACTION_UP, at[0], at[1]);
	}

	/** Drags the finger from (x, y) by (dx, dy) in three steps. */
	void drag(View window, float x, float y, float dx, float dy) {
		touch(window, MotionEvent.ACTION_DOWN, x, y);
		for (int step = 1; step <= 3; step++) {
			pass(16);
			// Each MOVE goes one third farther. With dx 60 the finger is at x+20, x+40 and x+60,
			// each 16 ms of looper time after the last. The UP lands on the end point.
			touch(window, MotionEvent.ACTION_MOVE, x + dx * step / 3, y + dy * step / 3);
		}
		touch(window, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	static <T> T topWindow(Class<?> type) {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		// Searches newest first, from the end of the global view list. A view also matches when
		// only its class's simple name equals that of type. The cast to T is unchecked.
		for (int i = views.size() - 1; i >= 0; i--) {
			if (type.isInstance(views.get(i)) || views.get(i).getClass().getSimpleName().equals(type.getSimpleName())) {
				return (T) views.get(i);
			}
		}
		return null;
	}

	/** The open menu's window (a FloatMenu draws its items in one view). */
	static View menuView() {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			// Finds the newest window view whose class's simple name is FloatMenuView.
			if (views.get(i).getClass().getSimpleName().equals("FloatMenuView")) {
				return views.get(i);
			}
		}
		return null;
	}

	/** The screen point of item index of the open menu of count items. */
	static float[] menuItem(int index, int count) {
		View menu = menuView();
		assertNotNull("menu open", menu);
		int[] at = new int[2];
		menu.getLocationOnScreen(at);
		// Assumes equal-height items stacked top to bottom and aims at the middle of slot index.
		// Example: a 280 px menu at y 100 with 7 items puts item 2 at 100 + 280 * 5 / 14 = 200.
		return new float[] { at[0] + menu.getWidth() / 2f, at[1] + menu.getHeight() * (2 * index + 1) / (2f * count) };
	}

	/** The user taps item index in the open menu. */
	void pick(int index, int count) {
		View menu = menuView();
		float[] item = menuItem(index, count);
		// The item's point is read before the wait. The first 400 ms let the menu's opening end
		// (its starting state ends with its animation), and the last 400 ms let the picked action
		// run. DOWN and UP come back to back.
		pass(400);
		touch(menu, MotionEvent.ACTION_DOWN, item[0], item[1]);
		touch(menu, MotionEvent.ACTION_UP, item[0], item[1]);
		pass(400);
	}

	/** Opens the window menu with a tap on the menu button and picks an item. */
	void menu(BaseComponent window, int index) {
		tap(window, window.findViewById(R.id.basic_layout_menu));
		assertTrue(BaseComponent.getMenu(window).isShowing());
		// The window menu has 7 items, so index is aimed at as one slot of 7.
		pick(index, 7);
	}

	@Test
	public void titleBarDragMovesEdgeDragResizes() {
		BaseComponent window = open();
		WindowManager.LayoutParams start = new WindowManager.LayoutParams();
		// A copy, because params(window) is read again after each step and changes as the window
		// moves.
		start.copyFrom(params(window));
		float[] title = centre(window.findViewById(R.id.basic_layout_title));

		touch(window, MotionEvent.ACTION_DOWN, title[0], title[1]);
		touch(window, MotionEvent.ACTION_MOVE, title[0] + 20, title[1] + 10);
		touch(window, MotionEvent.ACTION_MOVE, title[0] + 60, title[1] + 40);
		// The moving proxy shows the new bounds; the window stays until the release.
		ViewManager manager = ws.getViewManager();
		assertTrue(manager.proxyView.isAttachedToWindow());
		assertEquals(start.x + 60, manager.getProxyX());
		assertEquals(start.y + 40, manager.getProxyY());
		assertEquals(start.x, params(window).x);
		touch(window, MotionEvent.ACTION_UP, title[0] + 60, title[1] + 40);
		assertFalse(manager.proxyView.isAttachedToWindow());
		assertEquals(start.x + 60, params(window).x);
		assertEquals(start.y + 40, params(window).y);
		assertEquals(start.width, params(window).width);
		assertFalse(window.isMinimized());

		WindowManager.LayoutParams p = params(window);
		// Grabs the window 2 px inside its bottom-right corner. The 50 by 30 drag grows width and
		// height by those amounts and leaves x where it was.
		drag(window, p.x + p.width - 2, p.y + p.height - 2, 50, 30);
		assertEquals(start.width + 50, params(window).width);
		assertEquals(start.height + 30, params(window).height);
		assertEquals(start.x + 60, params(window).x);
		// Moved with its size kept (a negative size), it keeps it.
		manager.addWindow(window, 10, 20, -1, -1, false);
		assertEquals(start.width + 50, params(window).width);
		assertEquals(start.height + 30, params(window).height);
	}

	@Test
	public void nearAnEdgeTheWindowSnapsToHalfTheScreenWithASnapshot() {
		settings.putBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH, true);
		settings.putBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_SNAPSHOT, true);
		BaseComponent window = open();
		WindowManager.LayoutParams p = params(window);
		float[] title = centre(window.findViewById(R.id.basic_layout_title));
		// The window's centre ends a few pixels from the left edge.
		float dx = -(p.x + p.width / 2f) + 4;
		touch(window, MotionEvent.ACTION_DOWN, title[0], title[1]);
		touch(window, MotionEvent.ACTION_MOVE, title[0] - 20, title[1]);
		touch(window, MotionEvent.ACTION_MOVE, title[0] + dx, title[1]);
		// With snapshot on, the drawing cache is enabled while the window is dragged and disabled
		// again after the release.
		assertTrue(window.isDrawingCacheEnabled());
		touch(window, MotionEvent.ACTION_UP, title[0] + dx, title[1]);

		View proxy = ws.getViewManager().proxyView;
		assertFalse(window.isDrawingCacheEnabled());
		assertEquals(0, params(window).x);
		assertEquals(0, params(window).y);
		// The proxy is read for its size after the release. Example: with a 400 px wide proxy and
		// a border of 8, the expected width is 200 + 8 = 208.
		assertEquals(proxy.getWidth() / 2 + window.borderWidth, params(window).width);
		assertEquals(proxy.getHeight() + window.borderWidth, params(window).height);
	}

	@Test
	public void longPressOnTheTitleBarPicksTheWindowUp() throws InterruptedException {
		BaseComponent window = open();
		int x = params(window).x;
		float[] title = centre(window.findViewById(R.id.basic_layout_title));
		touch(window, MotionEvent.ACTION_DOWN, title[0], title[1]);
		// The app times the long press itself, so await advances looper time and sleeps until
		// dragState reads 103, failing after its limit.
		await(() -> window.dragState == 103);
		assertTrue(ws.getViewManager().proxyView.isAttachedToWindow());
		// Once picked up, a move smaller than the touch slop moves it too.
		touch(window, MotionEvent.ACTION_MOVE, title[0] - 5, title[1] + 3);
		touch(window, MotionEvent.ACTION_UP, title[0] - 5, title[1] + 3);
		assertEquals(x - 5, params(window).x);
		assertEquals(100, window.dragState);
	}

	@Test
	public void windowMenuItemsDoWhatTheyAreCalled() {
		BaseComponent window = open();
		Point screen = screen();
		WindowManager.LayoutParams start = new WindowManager.LayoutParams();
		start.copyFrom(params(window));
		// Fixes the meaning of index 2 by its label. The other indexes are known only from the
		// asserts: 0 toggles alpha between 0.5 and 1, 2 maximizes and restores, 4 adds and removes
		// indicatorView, 5 and 3 both put the window at 10% of the screen, and 1 minimizes.
		assertEquals("Maximize / restore",
				window.getResources().getStringArray(R.array.Menu_BasicWindowView_in_floating_mode)[2]);

		menu(window, 0);
		assertEquals(0.5f, params(window).alpha, 0.01f);
		menu(window, 0);
		assertEquals(1f, params(window).alpha, 0.01f);

		menu(window, 2);
		assertEquals(0, params(window).x);
		assertEquals(0, params(window).y);
		assertEquals(screen.x + window.borderWidth, params(window).width);
		menu(window, 2);
		assertEquals(start.x, params(window).x);
		assertEquals(start.width, params(window).width);
		assertEquals(start.height, params(window).height);

		menu(window, 4);
		assertSame(window.getParentView(), window.indicatorView.getParent());
		menu(window, 4);
		assertNull(window.indicatorView.getParent());

		float[] title = centre(window.findViewById(R.id.basic_layout_title));
		// Item 5 puts the window back at 10% of the screen, where open placed it, so the title
		// point read earlier still lies on the title bar for the second drag.
		drag(window, title[0], title[1], 30, 40);
		menu(window, 5);
		// Example: a 400 by 640 screen gives x (int) 40.0 = 40 and y 64.
		assertEquals((int) (screen.x * 0.1f), params(window).x);
		assertEquals((int) (screen.y * 0.1f), params(window).y);
		assertEquals(start.width, params(window).width);

		drag(window, title[0], title[1], 30, 40);
		menu(window, 3);
		assertEquals((int) (screen.x * 0.1f), params(window).x);
		assertEquals((int) (screen.y * 0.1f), params(window).y);

		menu(window, 1);
		assertTrue(window.isMinimized());
	}

	@Test
	public void titleTapMinimizesProxyFlingsAndTapRestores() {
		BaseComponent window = open();
		// A later window overlaps it, so the release also raises it before it minimizes.
		open();
		WindowManager.LayoutParams start = new WindowManager.LayoutParams();
		start.copyFrom(params(window));
		tap(window, window.findViewById(R.id.basic_layout_title));
		assertTrue(window.isMinimized());
		pass(1000);
		View proxy = window.getMinimizedView();
		assertTrue(proxy.isAttachedToWindow());
		assertFalse(window.isWindowAdded());
		assertTrue(ws.getViewManager().getWindows().contains(window));
		// The proxy went to the nearest edge.
		Point screen = screen();
		int px = params(proxy).x;
		// The proxy sits flush with one side: at x 0, or at the screen width less its own width,
		// for example 400 - 60 = 340.
		assertTrue(px == 0 || px == screen.x - proxy.getWidth());

		// A quick drag flings it against the other side.
		float[] at = centre(proxy);
		// 60 px in three 16 ms steps, towards the side the proxy is not on.
		drag(proxy, at[0], at[1], px == 0 ? 60 : -60, 0);
		pass(1000);
		assertEquals(px == 0 ? screen.x - proxy.getWidth() : 0, params(proxy).x);

		tap(proxy, proxy);
		pass(1500);
		assertFalse(window.isMinimized());
		assertTrue(window.isWindowAdded());
		assertEquals(View.VISIBLE, window.getVisibility());
		assertFalse(proxy.isAttachedToWindow());
		assertEquals(start.x, params(window).x);
		assertEquals(start.y, params(window).y);
		assertEquals(start.width, params(window).width);
	}

	@Test
	public void proxyMenuOpensTheWindowMaximized() throws InterruptedException {
		BaseComponent window = open();
		menu(window, 1);
		pass(1000);
		View proxy = window.getMinimizedView();
		float[] at = centre(proxy);
		// Held for 300 ms the proxy opens its menu; the finger slides to an item and lifts.
		touch(proxy, MotionEvent.ACTION_DOWN, at[0], at[1]);
		await(() -> menuView() != null);
		assertEquals("Open maximized", window.getResources().getStringArray(R.array.Menu_Minimize_Proxy)[2]);
		pass(400);
		// The proxy menu has 3 items, and item 2 is the one checked by label above. The finger
		// slides onto it without lifting, so the gesture that opened the menu also chooses from
		// it.
		float[] item = menuItem(2, 3);
		touch(proxy, MotionEvent.ACTION_MOVE, item[0], item[1]);
		touch(proxy, MotionEvent.ACTION_UP, item[0], item[1]);
		pass(1500);
		assertFalse(window.isMinimized());
		assertTrue(window.isWindowAdded());
		assertEquals(0, params(window).x);
		assertEquals(0, params(window).y);
		assertEquals(screen().x + window.borderWidth, params(window).width);
	}

	/** The undo bar now shown, or null. */
	static CloseViewConfirm undoBar() {
		CloseViewConfirm bar = topWindow(CloseViewConfirm.class);
		// Only an attached bar counts as shown, so a detached one found in the list gives null.
		return bar != null && bar.isAttachedToWindow() ? bar : null;
	}

	static String undoText() {
		return ((TextView) undoBar().findViewById(R.id.close_view_confirm_text)).getText().toString();
	}

	@Test
	public void closeShowsTheUndoBarAndRedoBringsTheWindowsBack() {
		BaseComponent first = open();
		BaseComponent second = open();
		tap(second, second.findViewById(R.id.basic_layout_close));
		assertFalse(second.isWindowAdded());
		CloseViewConfirm bar = undoBar();
		assertNotNull(bar);
		// The text starts with the count of closed windows held for undo. Below, the same bar goes
		// from 1 to 2, so closes share one bar.
		assertTrue(undoText().startsWith("1 "));
		// Closed from the menu's last item, the first joins the count.
		menu(first, 6);
		assertSame(bar, undoBar());
		assertTrue(undoText().startsWith("2 "));
		assertTrue(ws.getViewManager().getWindows().isEmpty());

		tap(bar, bar.findViewById(R.id.close_view_confirm_redo));
		pass(1500);
		bar.watchdog = null;
		assertNull(undoBar());
		assertTrue(first.isWindowAdded());
		assertTrue(second.isWindowAdded());
		assertEquals(2, ws.getViewManager().getWindows().size());
		assertFalse(first.isClosing());
	}

	@Test
	public void closeButtonOfAnOverlappedWindowClosesIt() {
		BaseComponent first = open();
		open();
		tap(first, first.findViewById(R.id.basic_layout_close));
		assertFalse(first.isWindowAdded());
		assertFalse(ws.getViewManager().getWindows().contains(first));
		assertTrue(undoText().startsWith("1 "));
	}

	@Test
	public void undoBarGoesAfterThreeSecondsOrASwipeAndTheWindowsEnd() throws InterruptedException {
		BaseComponent first = open();
		tap(first, first.findViewById(R.id.basic_layout_close));
		CloseViewConfirm bar = undoBar();
		float[] at = centre(bar.findViewById(R.id.close_view_confirm_text));
		// Swipes the text sideways by the bar's own width. Once the bar is gone, the closed window
		// ends, which isClosing shows.
		drag(bar, at[0], at[1], bar.getWidth(), 0);
		pass(1500);
		assertNull(undoBar());
		assertTrue(first.isClosing());

		BaseComponent second = open();
		tap(second, second.findViewById(R.id.basic_layout_close));
		assertNotNull(undoBar());
		// After 2000 ms the bar is still there. await then allows up to 10 s of looper time for it
		// to go, and the window behind it ends.
		pass(2000);
		assertNotNull(undoBar());
		await(() -> undoBar() == null);
		assertTrue(second.isClosing());
		assertFalse(second.isWindowAdded());
		assertTrue(ws.getViewManager().getWindows().isEmpty());
	}

	@Test
	public void aTouchBringsAnOverlappedWindowToTheFrontAndFocusesIt() {
		BaseComponent first = open();
		BaseComponent second = open();
		// Index 1 of the ViewManager's two windows is the last one. A DOWN and UP on first's body,
		// with no wait between, moves first there and to the end of WindowManagerGlobal's views.
		assertEquals(1, ws.getViewManager().getWindows().indexOf(second));
		float[] body = centre(first.getContentView());
		touch(first, MotionEvent.ACTION_DOWN, body[0], body[1]);
		touch(first, MotionEvent.ACTION_UP, body[0], body[1]);
		assertEquals(1, ws.getViewManager().getWindows().indexOf(first));
		assertTrue(first.isWindowAdded());
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		assertTrue(views.indexOf(first) > views.indexOf(second));
		// The front window has FLAG_NOT_FOCUSABLE cleared. Tapping second sets the flag back on
		// first, and a touch outside second sets it on second too.
		assertEquals(0, params(first).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		tap(second, second.getContentView());
		assertEquals(0, params(second).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		assertTrue((params(first).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
		touch(second, MotionEvent.ACTION_OUTSIDE, 0, 0);
		assertTrue((params(second).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
	}

	@Test
	public void aScreenChangeRescalesEveryWindow() {
		BaseComponent window = open();
		BaseComponent minimized = open();
		menu(minimized, 1);
		pass(1000);
		Point before = screen();
		int x = params(window).x;

		// Turns the screen from 400 by 640 dp to 640 by 400 dp and broadcasts the configuration
		// change for the service to handle.
		RuntimeEnvironment.setQualifiers("w640dp-h400dp");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		TestSupport.deliver(ws);
		pass(500);

		Point after = screen();
		assertEquals(before.y, after.x);
		// x keeps its share of the width. Example: 40 on a 400 px wide screen becomes (int) (40 /
		// 400f * 640) = 64.
		assertEquals((int) ((float) x / before.x * after.x), params(window).x);
		WindowManager.LayoutParams p = params(window);
		// Each window must fit the new bounds, and only its border may pass the edge. The
		// minimized window is checked through its saved y and height.
		assertTrue(p.y + p.height - window.borderWidth <= after.y);
		assertTrue(p.x + p.width - window.borderWidth <= after.x);
		assertTrue(minimized.savedY + minimized.savedHeight - minimized.borderWidth <= after.y);
		assertFalse(ws.getViewManager().proxyView.isAttachedToWindow());
	}

	@Test
	public void sizeAndPositionAreRememberedWhenSetToBe() {
		settings.putBoolean(BooleanKey.KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION, true);
		BaseComponent window = open();
		float[] title = centre(window.findViewById(R.id.basic_layout_title));
		drag(window, title[0], title[1], 40, 30);
		WindowManager.LayoutParams p = params(window);
		drag(window, p.x + p.width - 2, p.y + p.height - 2, -30, -20);
		WindowManager.LayoutParams moved = new WindowManager.LayoutParams();
		moved.copyFrom(params(window));

		// The service ends and starts again; a new window of the type takes the same place.
		ws.onDestroy();
		ws = TestSupport.createService();
		BaseComponent again = open();
		assertEquals(moved.x, params(again).x);
		assertEquals(moved.y, params(again).y);
		assertEquals(moved.width, params(again).width);
		assertEquals(moved.height, params(again).height);

		settings.putBoolean(BooleanKey.KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION, false);
		BaseComponent plain = open();
		// With remembering off, a new window goes back to 10% of the screen width in x instead of
		// the remembered place.
		assertEquals((int) (screen().x * 0.1f), params(plain).x);
	}

	@Test
	public void desktopModeShowsTheBodyInHostActivityUntilTheMenuLeavesIt() throws InterruptedException {
		BaseComponent window = open();
		// The Intent is only recorded, so the test builds HostActivity from it. setup() runs
		// create, start and resume on it.
		window.enterDesktopMode();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HostActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, started).setup();
		HostActivity activity = controller.get();
		// The body arrives in the container later, so await waits for exactly one child and then
		// checks that it is the window's content view.
		await(() -> activity.getContainer().getChildCount() == 1);
		assertSame(window.getContentView(), activity.getContainer().getChildAt(0));
		assertTrue(window.inDesktopMode);
		assertFalse(window.isWindowAdded());

		// A MENU key press, DOWN then UP, in the activity opens the window menu, which here has a
		// single item.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		TestSupport.idle();
		assertTrue(BaseComponent.getMenu(window).isShowing());
		pick(0, 1);
		assertTrue(activity.isFinishing());
		// Running pause, stop and destroy lets the activity's teardown give the content view back.
		// The asserts then find it under the window's parent view, with the window added again.
		controller.pause().stop().destroy();
		assertNull(HostActivity.current);
		assertEquals(0, activity.getContainer().getChildCount());
		assertSame(window.getParentView(), window.getContentView().getParent());
		assertFalse(window.inDesktopMode);
		assertTrue(window.isWindowAdded());
		assertTrue(ws.getViewManager().getWindows().contains(window));
	}
}
