/*
 * Background thread that decides whether a touch became a long press. It polls every 50 ms for 300
 * ms. It stops early if cancel is called or updatePosition reports movement beyond MOVE_SLOP. If
 * it is still running, is still the owner's current timer, and the pointer is within MOVE_SLOP, it
 * sends message 100 with the position and owner to BaseComponent.handler.
 */
package com.sun.mrfloat;

import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

public final class LongPressTimer extends Thread {
    final BaseComponent owner;
    // Written on the UI thread and read by this thread.
    private volatile boolean running;
    /**
     * Starting point fixed at construction; both slop checks measure from it.
     */
    private int startX;
    private int startY;
    private volatile int currentX;
    private volatile int currentY;
    /**
     * Set when run begins, not at construction, so the 300 ms count starts when the thread
     * actually starts.
     */
    private long startTime;

    public LongPressTimer(BaseComponent baseComponent, int startX, int startY) {
        this.running = true;
        this.owner = baseComponent;
        this.startX = startX;
        this.startY = startY;
        this.currentX = startX;
        this.currentY = startY;
    }

    /**
     * Only clears the flag. The thread notices at its next check, at most one 50 ms sleep later,
     * and then sends nothing.
     */
    public final void cancel() {
        this.running = false;
    }

    public final void updatePosition(int x, int y) {
        this.currentX = x;
        this.currentY = y;
        // Moving more than MOVE_SLOP from the start on either axis stops the timer for good;
        // moving back later does not re-arm it.
        if (Math.abs(this.currentX - this.startX) > BaseComponent.MOVE_SLOP || Math.abs(this.currentY - this.startY) > BaseComponent.MOVE_SLOP) {
            this.running = false;
        }
    }

    @Override
    public final void run() {
        try {
            this.startTime = System.currentTimeMillis();
            while (true) {
                if (this.running) {
                    // Ends the wait once 300 ms have passed since run began. Because each pass
                    // sleeps 50 ms, the real delay can overrun by up to one sleep.
                    if (System.currentTimeMillis() - this.startTime >= 300) {
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        ErrorReporter.report();
                    }
                } else {
                    break;
                }
            }
            // A timer that was cancelled, or replaced on the owner, during the wait sends nothing.
            if (owner.longPressTimer == this && this.running) {
                if (Math.abs(this.currentX - this.startX) <= BaseComponent.MOVE_SLOP && Math.abs(this.currentY - this.startY) <= BaseComponent.MOVE_SLOP) {
                    // The last reported position goes in arg1 and arg2, with what 100 and the
                    // owner as obj, for the handler to process.
                    Message msg = new Message();
                    msg.arg1 = this.currentX;
                    msg.arg2 = this.currentY;
                    msg.what = 100;
                    msg.obj = this.owner;
                    BaseComponent.handler.sendMessage(msg);
                }
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
    }
}
