/*
 * Popup menu for one floating window. It maps each menu position to an action on its owner:
 * changing transparency or closing the host activity, hiding, restoring, getting bounds, toggling
 * an indicator overlay, resetting the position or hiding the window through the view manager. show
 * claims the owner's single activeMenu slot and darkens the owner's color swatch. dismiss frees
 * the slot and restores the swatch, and onTouch cancels the owner's pending long press before the
 * base menu handles the touch. Every action catches both Error and Exception and reports it, so a
 * failing action never propagates out of the menu.
 */
package com.sun.mrfloat;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sun.mrfloat.compoments.HostActivity;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

/**
 * Popup menu for a window. Positions follow the label array for the owner's current mode, so
 * reordering either array changes what each position does.
 */
final class WindowMenu extends FloatMenu {
    /**
     * The component this menu acts on; its window parameters, menu slot, indicator view,
     * long-press timer and color swatch are all read and changed from here.
     */
    final BaseComponent owner;

    WindowMenu(BaseComponent baseComponent, WS service) {
        super(service, 273);
        this.owner = baseComponent;
    }

    @Override
    protected final void onItemSelected(int position) {
        // Each case has its own try block, so one failing action is reported without affecting the
        // others; positions outside 0 to 6 do nothing.
        switch (position) {
            case 0:
                try {
                    // In desktop mode item 0 closes the host activity instead of changing
                    // transparency.
                    if (this.owner.inDesktopMode) {
                        HostActivity.current.finish();
                    } else {
                        // toggle between opaque and half transparent
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.owner.getLayoutParams();
                        // Any alpha below 0.9 counts as transparent and goes back to fully opaque.
                        if (layoutParams.alpha >= 0.9) {
                            layoutParams.alpha = 0.5f;
                        } else {
                            layoutParams.alpha = 1.0f;
                        }
                        // Changing alpha on the parameters alone does not change the window;
                        // updateViewLayout pushes them to the window manager. For example, 1.0
                        // becomes 0.5, 0.95 becomes 0.5 and 0.5 becomes 1.0.
                        this.owner.service.getViewManager().getWindowManager().updateViewLayout(this.owner, layoutParams);
                    }
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception exception) {
                    ErrorReporter.report();
                }
                break;
            case 1:
                try {
                    this.owner.hide();
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception exception) {
                    ErrorReporter.report();
                }
                break;
            case 2:
                try {
                    this.owner.restore();
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception exception) {
                    ErrorReporter.report();
                }
                break;
            case 3:
                try {
                    this.owner.service.getViewManager().getBounds(this.owner);
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception exception) {
                    ErrorReporter.report();
                }
                break;
            case 4:
                try {
                    // Toggles the indicator between state 103, when it is attached, and 100, when
                    // it is removed.
                    if (this.owner.indicatorState == 103) {
                        this.owner.indicatorState = 100;
                        // The removed view stays in indicatorView, so the next toggle adds the
                        // same instance back instead of inflating it again.
                        this.owner.getParentView().removeView(this.owner.indicatorView);
                    } else {
                        this.owner.indicatorState = 103;
                        if (this.owner.indicatorView == null) {
                            // Inflated on first use only and reused on later toggles.
                            this.owner.indicatorView = View.inflate(this.owner.service, R.layout.double_touch_job_move_and_scale_window_indicator_layout, null);
                            // This listener consumes every touch, so touches on the indicator
                            // never reach the body below it; the title bar stays in reach.
                            this.owner.indicatorView.setOnTouchListener(new ConsumeTouchListener(this));
                        }
                        // Added to the owner's parent view every time the indicator is switched
                        // on, whether it was just inflated or reused.
                        this.owner.getParentView().addView(this.owner.indicatorView);
                    }
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception exception) {
                    ErrorReporter.report();
                }
                break;
            case 5:
                try {
                    this.owner.resetPosition();
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception exception) {
                    ErrorReporter.report();
                }
                break;
            case 6:
                try {
                    // Hides the owner through the view manager rather than through owner.hide(),
                    // which position 1 uses.
                    this.owner.service.getViewManager().hideWindow(this.owner, true);
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception exception) {
                    ErrorReporter.report();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void show(View view, int mode) {
        try {
            // Only one menu at a time. It shows only when no menu is active, or when the active
            // one is neither moving nor showing.
            if (this.owner.activeMenu == null || !this.owner.activeMenu.isMoving() && !this.owner.activeMenu.isShowing()) {
                super.show(view, mode);
                // Recorded only after the base show has run, so later calls to show see the slot
                // as taken until dismiss clears it.
                this.owner.activeMenu = this;
                int color = owner.getColor();
                // Same darkening as the swatch press: each channel to a third, alpha opaque.
                int red = ((color & 16711680) / 3) & 16711680;
                int green = ((color & 65280) / 3) & 65280;
                int blue = ((color & 255) / 3) & 255;
                this.owner.colorIndicator.setColor(Color.BLACK | red | green | blue);
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }

    @Override
    protected final String[] getLabels() {
        // The array is chosen on every call, so a change of mode takes effect the next time labels
        // are read, and positions then follow the new array.
        return this.owner.getResources().getStringArray(this.owner.inDesktopMode ? R.array.Menu_BasicWindowView_in_desktop_mode : R.array.Menu_BasicWindowView_in_floating_mode);
    }

    @Override
    public final void dismiss() {
        try {
            // Cleared first, so the slot is free even if dismissing fails.
            this.owner.activeMenu = null;
            super.dismiss();
            // Undoes the darkening applied in show by putting the owner's own color back on the
            // swatch.
            this.owner.colorIndicator.setColor(this.owner.getColor());
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Any touch on the menu cancels a pending long press, so it cannot fire while the menu
        // handles the touch.
        if (this.owner.longPressTimer != null) {
            try {
                this.owner.longPressTimer.cancel();
                // Nulled only after the cancel succeeds.
                this.owner.longPressTimer = null;
            } catch (Error error) {
                ErrorReporter.report();
            } catch (Exception exception) {
                ErrorReporter.report();
            }
        }
        // The cancel only affects the timer, so the touch is then passed to the base menu, which
        // handles it as usual.
        return super.onTouch(view, event);
    }

}
