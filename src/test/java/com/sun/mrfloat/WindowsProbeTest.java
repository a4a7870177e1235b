package com.sun.mrfloat;

import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

// TEMPORARY probe of Robolectric's behaviour (windows helper); deleted before the report.
@RunWith(AppTestRunner.class)
public class WindowsProbeTest {
	@Test
	public void probe() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		WindowManager wm = (WindowManager) ctx.getSystemService("window");
		FrameLayout root = new FrameLayout(ctx);
		View child = new View(ctx);
		root.addView(child, new FrameLayout.LayoutParams(100, 100));
		WindowManager.LayoutParams p = new WindowManager.LayoutParams(400, 300, 2002, 0, -3);
		p.gravity = 51; p.x = 50; p.y = 60;
		wm.addView(root, p);
		System.out.println("PROBE attached-before-idle=" + root.isAttachedToWindow());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("PROBE attached=" + root.isAttachedToWindow() + " w=" + root.getWidth() + " h=" + root.getHeight());
		final boolean[] ended = new boolean[2];
		ScaleAnimation a = new ScaleAnimation(1, 0, 1, 0);
		a.setDuration(300);
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation x) {}
			public void onAnimationRepeat(Animation x) {}
			public void onAnimationEnd(Animation x) { ended[0] = true; }
		});
		child.startAnimation(a);
		ValueAnimator v = ValueAnimator.ofFloat(0, 1);
		v.setDuration(300);
		v.addListener(new AnimatorListenerAdapter() { public void onAnimationEnd(Animator x) { ended[1] = true; } });
		v.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		System.out.println("PROBE viewAnimEnded=" + ended[0] + " valueAnimEnded=" + ended[1]);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 30, 0);
		System.out.println("PROBE raw=" + e.getRawX() + "," + e.getRawY());
		e.offsetLocation(5, 5);
		System.out.println("PROBE after offset x=" + e.getX() + " raw=" + e.getRawX());
		wm.removeView(root);
		final boolean[] ran = new boolean[1];
		root.post(() -> ran[0] = true);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("PROBE detached post ran=" + ran[0]);
		try { wm.removeView(root); System.out.println("PROBE double remove ok"); } catch (Exception ex) { System.out.println("PROBE double remove " + ex); }
	}
}
