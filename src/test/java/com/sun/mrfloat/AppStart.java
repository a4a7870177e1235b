/*
 * A Robolectric test run under AppTestRunner with native graphics, so views really draw into
 * bitmaps. It creates LauncherActivity, checks the service Intent it recorded, then builds the
 * service and calls onCreate by hand. At three steps, show takes the windows from the shadow
 * window manager, names each with describe, lays out any that have no size, clears their
 * animations with settle and writes one PNG per window under buildDir()/appstart. The finally
 * block always calls onDestroy, even when an assertion fails.
 */
package com.sun.mrfloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.mrfloat.compoments.MainWindow;
import com.sun.mrfloat.trial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start command: starts the app from its launcher as a user does, lets the main looper run,
 * prints each floating window that WS shows (type and title) and writes a PNG of each to the build
 * folder (target/ by default). On first use the welcome window shows over the main window, and the
 * first-use guide follows once it is gone.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void startFromLauncher() throws Exception {
		Robolectric.buildActivity(LauncherActivity.class).create();
		// peekNextStartedService reads the recorded request without removing it. The test checks
		// the request's target class and its int extra "type", where 0 is the value when the extra
		// is missing.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(WS.class.getName(), request.getComponent().getClassName());
		assertEquals(31, request.getIntExtra("type", 0));

		// Android creates WS for the launcher's request. The welcome window's timer removes it
		// through the main looper, so it is shown before the looper runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// get() runs no lifecycle methods, so onCreate is called by hand and onDestroy in finally.
		WS ws = Robolectric.buildService(WS.class).get();
		try {
			ws.onCreate();
			List<String> welcome = show(ws, "1-welcome");
			assertTrue(welcome.toString(), welcome.contains("type -1: welcome screen"));

			TestSupport.deliver(ws);
			List<String> main = show(ws, "2-main");
			assertTrue(main.toString(), main.contains("type 31: MrFloat"));
			MainWindow window = TestSupport.window(ws, MainWindow.class);
			assertNotNull(window.findViewById(R.id.items_name));

			// The welcome window goes after three seconds; the first-use guide follows it.
			for (int waited = 0; WS.welcomeShowing && waited < 10000; waited += 100) {
				Thread.sleep(100);
				TestSupport.idle();
			}
			List<String> after = show(ws, "3-after-welcome");
			assertFalse(after.toString(), after.contains("type -1: welcome screen"));
			assertTrue(after.toString(), after.contains("type 31: MrFloat"));
			assertTrue(after.toString(), after.contains("dialog: MrFloat"));
		} finally {
			ws.onDestroy();
		}
	}

	/** Prints the windows on screen and writes a PNG of each; returns the printed lines. */
	static List<String> show(WS ws, String step) throws Exception {
		ShadowWindowManagerImpl wm = Shadow.extract(ws.getSystemService(Context.WINDOW_SERVICE));
		File dir = new File(buildDir(), "appstart");
		dir.mkdirs();
		List<String> lines = new ArrayList<>();
		int n = 0;
		for (View view : wm.getViews()) {
			String line = describe(ws, view);
			lines.add(line);
			// n counts every window, even one that gets no PNG, so file numbers follow the order
			// of the printed lines.
			File png = new File(dir, step + "-" + (++n) + ".png");
			// A view that has not been laid out has zero size and would give no bitmap, so layout
			// gives it one first.
			if (view.getWidth() == 0 || view.getHeight() == 0) {
				layout(ws, view);
			}
			settle(view);
			System.out.println("[AppStart " + step + "] " + line + "  (" + view.getWidth() + "x" + view.getHeight()
					+ ", " + png + ")");
			// If the size is still zero, for example because the view measured itself at 0, no PNG
			// is written, although its path is still printed.
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		}
		return lines;
	}

	/** Lays out a window the looper has not laid out yet, at its size or the screen's. */
	static void layout(WS ws, View view) {
		DisplayMetrics screen = ws.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A positive layout width or height is used as it is. MATCH_PARENT, WRAP_CONTENT (both
		// negative) or missing params fall back to the screen size. Example: params of 300 by
		// WRAP_CONTENT on a 1080 by 1920 screen measure exactly 300 by 1920.
		int width = params != null && params.width > 0 ? params.width : screen.widthPixels;
		int height = params != null && params.height > 0 ? params.height : screen.heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/**
	 * Robolectric draws no frames, so a view animation never gets past its first frame: the
	 * picture shows the views as they are when their animations (fade-ins) have ended.
	 */
	static void settle(View view) {
		// Applied to the view and then, depth first, to every descendant, since each child can
		// hold its own animation.
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				settle(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** "type N: name" for the welcome screen, a window and the dialogs; the class name otherwise. */
	static String describe(WS ws, View view) {
		// The welcome check comes first, since it works by a child id whatever the root class is.
		// BaseComponent windows are named through getType and WS.getTypeNameRes.
		if (view.findViewById(R.id.welcome_layout_logo) != null) {
			return "type -1: welcome screen";
		}
		if (view instanceof BaseComponent) {
			int type = ((BaseComponent) view).getType();
			return "type " + type + ": " + ws.getString(WS.getTypeNameRes(type));
		}
		View title = view.findViewById(R.id.dialog_title);
		if (title instanceof TextView) {
			return "dialog: " + ((TextView) title).getText();
		}
		// Any other view is named by its class: a ViewGroup with no children by its simple name,
		// and everything else by its fully qualified name.
		if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0) {
			return view.getClass().getSimpleName();
		}
		return view.getClass().getName();
	}

	/** The build folder, from the resource package path Robolectric is given. */
	static File buildDir() {
		// The folder is the parent of the android_resource_apk path in test_config.properties. A
		// missing resource gives a null stream, and load fails on it. A missing key makes new
		// File(null) fail. Any failure falls back to target under the working directory.
		try (InputStream in = AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			Properties properties = new Properties();
			properties.load(in);
			return new File(properties.getProperty("android_resource_apk")).getAbsoluteFile().getParentFile();
		} catch (Exception e) {
			return new File("target");
		}
	}
}
