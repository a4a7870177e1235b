package com.sun.mrfloat;

import android.view.WindowManager;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Runnable that adds a component to the window manager and records it in the owner's window list.
 * A component already added is skipped.
 */
final class ViewAdder implements Runnable {
    ViewAdder(ViewManager owner, BaseComponent view, WindowManager.LayoutParams params) {
        this.owner = owner;
        this.view = view;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            if (!view.isWindowAdded()) {
                try {
                    // addView runs before the list add, so a failed add leaves the view out of the
                    // list. A window minimized meanwhile (a tap on its title) shows as its proxy only.
                    if (!view.isMinimized()) {
                        owner.windowManager.addView(view, params);
                    }
                    owner.windows.add(view);
                } catch (Error | Exception e) {
                    ErrorReporter.report();
                }
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }

    }
    
    final WindowManager.LayoutParams params;

    final ViewManager owner;
    final BaseComponent view;
}
