/*
 * Background thread that waits about eleven seconds. If it is still the owner's current
 * saveThread, it then saves the owner's pending values, or starts a fresh thread to wait again.
 */
package com.sun.mrfloat;

import com.sun.mrfloat.core.ErrorReporter;

final class DelayedResetThread extends Thread {
    DelayedResetThread(ViewManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Counts from 10 down to 0 inclusive, so eleven one-second sleeps must complete before the
        // loop exits.
        int i = 10;
        try {

            // an interrupted sleep does not count down
            while (i >= 0) {
                try {
                    Thread.sleep(1000);
                    i--;
                } catch (Exception e) {
                    ErrorReporter.report();
                }
            }
            // A thread that has been replaced in owner.saveThread finishes without acting. With
            // fewer than four pending values the wait restarts; otherwise saveValues runs.
            if (owner.saveThread == this) {
                owner.saveThread = null;
                if (owner.pendingValues.size() < 4) {
                    owner.saveThread = new DelayedResetThread(owner);
                    owner.saveThread.start();
                } else {
                    owner.saveValues();
                }
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    final ViewManager owner;
}
