/*
 * Test-side driver for WS. createService builds a fresh service through Robolectric's
 * ServiceController, and send and sendType hand it start requests with rising start ids. deliver
 * keeps feeding it the start requests the application shadow recorded until none remain. Static
 * state (the controller, the start-id counter and WS's own static flags) lasts across tests, which
 * is why createService, destroyService and endTest each reset parts of it.
 */
package com.sun.mrfloat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives WS the way Android does: creates the service, hands it each start request the app makes
 * (Robolectric only records them) and runs the main looper.
 */
public final class TestSupport {

	/**
	 * The last start id handed out. createService resets it to 0, so the first request after that
	 * gets 1.
	 */
	static int startId;

	/** The service createService made last, destroyed before the next one or at the test's end. */
	static ServiceController<WS> controller;

	private TestSupport() {
	}

	/**
	 * Creates WS, whose start ids count from 1 again; AsyncTasks run on the calling thread, their
	 * results on the main looper. As Android does, the service made before is destroyed first, and
	 * for an app that targets SDK 24 or later a file:// Uri handed to another app throws.
	 */
	public static WS createService() {
		destroyService();
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		}
		startId = 0;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildService(WS.class);
		WS ws = controller.create().get();
		// Runs the work that onCreate posted to the main looper before the service is handed to
		// the test.
		idle();
		return ws;
	}

	/** Destroys the service createService made, unless the test destroyed it already. */
	static void destroyService() {
		// Comparing with WS.instance skips a service the test has already destroyed. controller is
		// cleared either way, so a second call does nothing.
		if (controller != null && WS.instance == controller.get()) {
			controller.destroy();
			idle();
		}
		controller = null;
	}

	/**
	 * Called by AppTestRunner after each test: destroys the service and stops the welcome screen's
	 * timer, which would otherwise end the welcome (and show the guide) in a later test.
	 */
	static void endTest() {
		destroyService();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// The timer thread is matched by its class name as a string.
			if (thread.getClass().getName().equals("com.sun.mrfloat.compoments.WelcomeTimerThread")) {
				thread.interrupt();
			}
		}
		// These statics outlive the service, so they are reset here for the next test.
		WS.welcomeShowing = false;
		WS.guidePending = false;
	}

	/** Sends one start request to WS, then delivers the requests it leads to. */
	public static void send(WS ws, Intent intent) {
		ws.onStartCommand(intent, 0, ++startId);
		deliver(ws);
	}

	/** Sends a request of the given window type, as the app's own startService calls do. */
	public static void sendType(WS ws, int type) {
		send(ws, new Intent(ws, WS.class).putExtra("type", type));
	}

	/** Runs the main looper and hands WS every start request recorded meanwhile. */
	public static void deliver(WS ws) {
		Application app = RuntimeEnvironment.getApplication();
		// At most 50 rounds, which bounds a chain of requests that keeps starting new ones; each
		// round delivers one request.
		for (int round = 0; round < 50; round++) {
			idle();
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null) {
				return;
			}
			// Requests for other components are still taken off the queue, but they are dropped.
			if (next.getComponent() != null && WS.class.getName().equals(next.getComponent().getClassName())) {
				ws.onStartCommand(next, 0, ++startId);
			}
		}
	}

	/** Hands the view a touch of the given action at (x, y) in its own coordinates. */
	public static void touch(View view, int action, long downTime, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool once dispatched, so it must not be kept afterwards.
		event.recycle();
	}

	/** Runs everything due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The windows WS shows now, of the given class. */
	public static <T extends BaseComponent> List<T> windows(WS ws, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Object window : ws.getViewManager().getWindows()) {
			if (type.isInstance(window)) {
				found.add(type.cast(window));
			}
		}
		return found;
	}

	/** The one window of the given class, or null. */
	public static <T extends BaseComponent> T window(WS ws, Class<T> type) {
		List<T> found = windows(ws, type);
		// When several windows match, the last one in the view manager's order is returned.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}
}
