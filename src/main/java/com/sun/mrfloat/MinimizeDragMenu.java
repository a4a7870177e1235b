/*
 * Drives the minimized proxy of a component as both a pop-up menu and a draggable window. The menu
 * offers three actions: hide the window, minimize it, or minimize it and then post a
 * RestoreRunnable. onTouch moves the minimized window with the finger from the position recorded
 * at the down, and keeps recent samples in a five-entry history. On release it snaps to the edge
 * if the menu is moving or open, minimizes the owner on a quick tap, or flings with the average
 * velocity of the recorded samples. The base FloatMenu receives every event after this handling.
 */
package com.sun.mrfloat;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;
import com.sun.mrfloat.widget.TouchHelper;

import java.util.ArrayList;

final class MinimizeDragMenu extends FloatMenu {
	/**
	 * Recent touch samples, capped at five. Cleared on each down and used to estimate fling
	 * velocity.
	 */
	ArrayList history;
	final BaseComponent owner;
	/**
	 * Down time and raw position. -1 marks that no drag is active, which stops the window from
	 * following moves.
	 */
	long downTime;
	float downRawX;
	float downRawY;
	final View view;
	/**
	 * Window x and y from the minimized view's layout params at the down. New positions are these
	 * plus the finger's travel.
	 */
	float startWindowX;
	float startWindowY;
	private View container;

    MinimizeDragMenu(BaseComponent baseComponent, WS service, View proxyView) {
        super(service, Gravity.CENTER_VERTICAL);
        this.history = new BoundedTouchHistory(this);
        this.downTime = 0;
        this.downRawX = -1.0f;
        this.downRawY = -1.0f;
        this.owner = baseComponent;
        this.view = proxyView;
        this.container = proxyView.findViewById(R.id.minimizeproxy_container);
    }

    @Override
    protected final void onItemSelected(int which) {
        // Item 0 hides the owner's window through the view manager, item 1 minimizes it, and item
        // 2 minimizes it and posts a RestoreRunnable. Other indexes are ignored.
        switch (which) {
            case 0:
                this.owner.service.getViewManager().hideWindow(this.owner, true);
                break;
            case 1:
                this.owner.minimize();
                break;
            case 2:
                this.owner.minimize();
                this.owner.post(new RestoreRunnable(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected final String[] getLabels() {
        // The order of this resource array must match the indexes handled in onItemSelected.
        return this.owner.getResources().getStringArray(R.array.Menu_Minimize_Proxy);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled;
        try {
            // While the menu is moving or open, the down position is invalidated so later moves of
            // this gesture do not drag the window.
            if (isMoving() || isShowing()) {
                this.downRawY = -1.0f;
                this.downRawX = -1.0f;
            }
            TouchHelper.handleTouch(event, this.container);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.owner.getMinimizedView().getLayoutParams();
            handleTouch: {
                // Only MOVE, and UP while the menu is idle, reach the code after the switch. DOWN
                // and every other action leave the labeled block at once.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.history.clear();
                        view.setPressed(true);
                        this.downTime = event.getEventTime();
                        this.downRawX = event.getRawX();
                        this.downRawY = event.getRawY();
                        // The down point is the first history sample, so velocity pairs begin at
                        // the finger's first contact.
                        this.history.add(new TouchSample(this, this.downRawX, this.downRawY, this.downTime));
                        this.startWindowX = layoutParams.x;
                        this.startWindowY = layoutParams.y;
                        // Stops any view-manager animation on the view, so the drag starts from
                        // where the window is now.
                        this.owner.service.getViewManager().cancelAnimation(view);
                        break handleTouch;
                    case MotionEvent.ACTION_UP:
                        view.setPressed(false);
                        if (!isMoving() && !isShowing()) {
                            // a plain release is handled as a tap or a fling below
                            break;
                        }
                        // While the menu is moving or open, a release snaps the owner to the
                        // screen edge instead of being treated as a tap or a fling.
                        this.owner.service.getViewManager().animateToEdge(this.owner);
                        break handleTouch;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break handleTouch;
                }
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                long eventTime = event.getEventTime();
                // The new position is the start plus the finger's travel. Start x 100, down at raw
                // 300 and finger now at 340 give x 140.
                int windowX = (int) (this.startWindowX + (rawX - this.downRawX));
                int windowY = (int) (this.startWindowY + (rawY - this.downRawY));
                // Skipped when the down position was invalidated, so a menu gesture never moves
                // the window.
                if (this.downRawX != -1.0f && this.downRawY != -1.0f) {
                    this.owner.service.getViewManager().addWindow(this.owner, windowX, windowY, -2, -2, false);
                }
                // The position update above also runs for UP, so the window sits at the release
                // point before the tap or fling is handled.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    double d = event.getEventTime() - this.downTime;
                    // A tap is less than TOUCH_SLOP of travel on both axes within 300 ms; it
                    // minimizes the owner instead of flinging.
                    if (Math.abs(rawX - this.downRawX) < BaseComponent.TOUCH_SLOP && Math.abs(rawY - this.downRawY) < BaseComponent.TOUCH_SLOP && d < 300.0d) {
                        this.owner.minimize();
                    } else {
                        // average the velocity over the recorded samples
                        float firstDeltaX = 0.0f;
                        float firstDeltaY = 0.0f;
                        int i = this.history.size() - 1;
                        int numberOfSamples = 0;
                        float velocityY = 0.0f;
                        float velocityX = 0.0f;
                        // Walks consecutive sample pairs from newest to oldest and adds each
                        // pair's distance divided by its time gap. With at most five samples, that
                        // is up to four pairs. Samples 10 px and 20 ms apart add 0.5 px per ms.
                        for (; i > 0; i--) {
                            TouchSample previousSample = (TouchSample) this.history.get(i - 1);
                            TouchSample currentSample = (TouchSample) this.history.get(i);
                            if (firstDeltaX == 0.0f && firstDeltaY == 0.0f) {
                                firstDeltaX = currentSample.x - previousSample.x;
                                firstDeltaY = currentSample.y - previousSample.y;
                                velocityX += firstDeltaX / (currentSample.time - previousSample.time);
                                velocityY = firstDeltaY / (currentSample.time - previousSample.time) + velocityY;
                            } else {
                                float deltaX = currentSample.x - previousSample.x;
                                float deltaY = currentSample.y - previousSample.y;
                                velocityX += deltaX / (currentSample.time - previousSample.time);
                                velocityY = deltaY / (currentSample.time - previousSample.time) + velocityY;
                            }
                            numberOfSamples++;
                        }
                        // The summed per-pair velocities are divided by the pair count, giving
                        // their mean. Pairs of 0.5 and 1.0 px/ms on x give the fling an x velocity
                        // of 0.75.
                        this.owner.service.getViewManager().animateFling(this.owner, velocityX / numberOfSamples, velocityY / numberOfSamples);
                    }
                    // Cleared after every release, so nothing moves the window again until the
                    // next down.
                    this.downRawY = -1.0f;
                    this.downRawX = -1.0f;
                } else {
                    // Each MOVE adds a sample. Once five are held the oldest is dropped, so the
                    // fling reflects only the latest movement.
                    this.history.add(new TouchSample(this, rawX, rawY, eventTime));
                }
            }
            // FloatMenu.onTouch runs for every event, including after a reported error, and its
            // result is what this method returns.
            handled = super.onTouch(view, event);
        } catch (Error error) {
            ErrorReporter.report();
            handled = super.onTouch(view, event);
        } catch (Exception exception) {
            ErrorReporter.report();
            handled = super.onTouch(view, event);
        }
        return handled;
    }

}
