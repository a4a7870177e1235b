/*
 * Runnable that registers one component with the CloseViewConfirm instance for the owner's context
 * when it runs; any error from that call is reported rather than thrown.
 */
package com.sun.mrfloat;

import com.sun.mrfloat.core.ErrorReporter;

final class DeferredViewTask implements Runnable {
    DeferredViewTask(ViewManager owner, BaseComponent newItem) {
        this.owner = owner;
        this.item = newItem;
    }

    @Override
    public final void run() {
        try {
            CloseViewConfirm.getInstance(owner.context).addTarget(this.item);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    final BaseComponent item;

    final ViewManager owner;
}
