/*
 * Gives a view press feedback and tap detection for its owner. While pressed, the owner's color
 * indicator shows a darkened version of the owner's color. A release that stays within the touch
 * slop and comes within 300 ms performs a click on the owner's click target. Every event is
 * consumed.
 */
package com.sun.mrfloat;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class ColorTouchListener implements View.OnTouchListener {
    private long downTime;
    private float downX;
    private float downY;
    final BaseComponent owner;

    ColorTouchListener(BaseComponent baseComponent) {
        this.owner = baseComponent;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    downTime = event.getEventTime();
                    // darken each color channel to a third while pressed
                    int backgroundColor = owner.getColor();
                    // Each channel is masked, divided by three and masked again, so bits shifted
                    // down by the division stay out of the next channel. For 0xFF9966: red
                    // 0xFF0000/3 = 0x550000, green 0x9900/3 = 0x3300, blue 0x66/3 = 0x22. OR-ing
                    // with Color.BLACK adds full alpha, giving 0xFF553322.
                    int red = (backgroundColor & 16711680) / 3 & 16711680;
                    int green = (backgroundColor & 65280) / 3 & 65280;
                    int blue = (backgroundColor & 255) / 3 & 255;
                    owner.colorIndicator.setColor(Color.BLACK | red | green | blue);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    float x = event.getX();
                    float y = event.getY();
                    long eventTime = event.getEventTime();
                    // A release counts as a click only if it stays within TOUCH_SLOP on both axes
                    // and comes within 300 ms of the down. Cancel and outside events go through
                    // the same test.
                    if (Math.abs(x - this.downX) <= BaseComponent.TOUCH_SLOP
                            && Math.abs(y - this.downY) <= BaseComponent.TOUCH_SLOP
                            && eventTime - downTime <= 300) {
                        owner.clickTarget.performClick();
                    }
                    // The undimmed color is always restored, whether or not a click fired.
                    owner.colorIndicator.setColor(owner.getColor());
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
        // Returning true claims every event, so the view's own onTouchEvent never runs for this
        // view.
        return true;
    }
}
