/*
 * Provides a single overlay bar at the bottom right that counts closed components and offers an
 * undo. addTarget records each component and updates the count text. On the first add it attaches
 * the bar as a system alert window, fades it in and starts a WatchdogThread. A horizontal swipe
 * drags the bar and fades it: releasing past half its width dismisses it, while a shorter swipe
 * snaps it back and starts a new watchdog. reset clears the singleton and posts a fade-out. When
 * the fade-out ends, the bar is removed and stale targets are saved through removeStaleWindows.
 */
package com.sun.mrfloat;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class CloseViewConfirm extends FrameLayout {
    /**
     * The live bar. reset sets this to null, so the next getInstance builds a fresh bar while the
     * old one may still be fading out.
     */
    private static CloseViewConfirm instance;
    /**
     * Refreshed on every add and on each touch release that keeps the bar on screen; uses
     * System.currentTimeMillis units.
     */
    long lastTouchTime = 0;
    private View.OnClickListener redoClickListener;
    WS service;
    /**
     * Components closed while this bar is up. The count text shows its size, and it is emptied on
     * undo and after the fade-out.
     */
    Set targets;
    View view;
    /**
     * Set to null at the start of every touch event. A new thread is assigned when the bar is
     * first attached and when a touch release keeps it.
     */
    WatchdogThread watchdog = null;
    private String confirmText;
    private TextView textView;
    /**
     * Raw screen x of the last ACTION_DOWN; swipe distance and the bar's offset are measured from
     * it.
     */
    private int downRawX;

    private CloseViewConfirm(WS service) {
        super(service);
        this.redoClickListener = new CloseConfirmClickListener(this);
        this.targets = new HashSet();
        try {
            this.service = service;
            View view = inflate(service, R.layout.close_view_confirm, null);
            view.findViewById(R.id.close_view_confirm_redo).setOnClickListener(this.redoClickListener);
            this.textView = (TextView) view.findViewById(R.id.close_view_confirm_text);
            this.view = view;
            addView(view);
            // Read once as a format string; updateCount fills in the current target count.
            this.confirmText = service.getString(R.string.CloseViewConfirmText);
            // Clickable, so the bar keeps the gesture after the down and a swipe can dismiss it.
            setClickable(true);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }

    /**
     * Creates the bar lazily on the first call. Later calls return the same bar and ignore their
     * argument until reset clears it. If construction throws, instance stays null and null is
     * returned.
     */
    public static CloseViewConfirm getInstance(WS service) {
        try {
            if (instance == null) {
                instance = new CloseViewConfirm(service);
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
        return instance;
    }

    final void updateCount() {
        try {
            // With three targets, the loaded text is formatted with the number 3.
            this.textView.setText(String.format(this.confirmText, this.targets.size()));
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }

    /**
     * The singleton is cleared at once, but removal is asynchronous. The window is detached, and
     * stale targets are saved, only when the posted fade-out animation ends.
     */
    final void reset() {
        instance = null;
        post(new FadeOutRunnable(this));
    }

    /**
     * Saves the state of each target the view manager no longer lists as a window, then empties
     * the set. A failure on one component is reported and the loop moves on, and the clear runs
     * even if the whole loop fails.
     */
    public final void removeStaleWindows() {
        try {
            ArrayList currentWindows = this.service.getViewManager().getWindows();
            for (BaseComponent component : (Set<BaseComponent>) this.targets) {
                try {
                    if (!currentWindows.contains(component)) {
                        component.saveState();
                    }
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception exception) {
                    ErrorReporter.report();
                }
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
        try {
            this.targets.clear();
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }

    public final void addTarget(BaseComponent component) {
        try {
            // Components of type 171 or 172 (widgets) are saved as soon as they are added.
            switch (component.getType()) {
                case 171:
                case 172:
                    component.saveState();
                    break;
                default:
                    break;
            }
            // The component is added after any save, so the count shown below already includes it.
            this.targets.add(component);
            updateCount();
            this.lastTouchTime = System.currentTimeMillis();
            // Only an add made while the bar is detached attaches it. Later adds just refresh the
            // count and the touch time.
            if (getParent() == null) {
                // The window wraps its content, never takes focus, and lets touches outside it
                // reach other windows. FLAG_LAYOUT_NO_LIMITS allows the x offsets used while
                // swiping.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSPARENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.x = 0;
                this.service.getViewManager().getWindowManager().addView(this, layoutParams);
                // Fades in to 0.8 opacity over 300 ms and holds that value once the animation
                // ends.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.8f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setFillAfter(true);
                this.view.startAnimation(alphaAnimation);
                this.watchdog = new WatchdogThread(this);
                this.watchdog.start();
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            this.watchdog = null;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops any running fade so the bar is drawn normally while it is dragged.
                    clearAnimation();
                    this.downRawX = (int) event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // swiped more than half the width: dismiss
                    if (Math.abs(this.downRawX - ((int) event.getRawX())) > getWidth() / 2) {
                        reset();
                        // Returning false skips super.onTouchEvent, so a dismissing swipe never
                        // also performs a click.
                        return false;
                    }
                    // A short swipe snaps back: x returns to 0 and the window becomes fully opaque
                    // again.
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                    layoutParams.x = 0;
                    layoutParams.alpha = 1.0f;
                    this.service.getViewManager().getWindowManager().updateViewLayout(this, layoutParams);
                    this.lastTouchTime = System.currentTimeMillis();
                    this.watchdog = new WatchdogThread(this);
                    this.watchdog.start();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The offset is positive when the finger moves left. With right gravity, a
                    // positive x moves the window away from the right edge, so the bar follows the
                    // finger.
                    int xOffset = this.downRawX - ((int) event.getRawX());
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                    layoutParams.x = xOffset;
                    // Opacity falls linearly with distance. On a 400 px wide bar, a 100 px swipe
                    // gives 1 - 100/200 = 0.5, and a 200 px swipe gives 0.
                    layoutParams.alpha = 1.0f - Math.abs(((float) xOffset) / (((float) getWidth()) / 2.0f));
                    this.service.getViewManager().getWindowManager().updateViewLayout(this, layoutParams);
                    break;
                }
                default:
                    break;
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
        // super handles the pressed state and the click for every event that did not dismiss the
        // bar.
        return super.onTouchEvent(event);
    }

}
