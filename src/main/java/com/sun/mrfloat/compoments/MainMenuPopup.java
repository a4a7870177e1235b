package com.sun.mrfloat.compoments;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

final class MainMenuPopup extends FloatMenu {

    final MainWindow host;

    MainMenuPopup(MainWindow host, WS service) {
        super(service, 16);
        this.host = host;
    }

    @Override
    protected final String[] getLabels() {
        return host.getResources().getStringArray(R.array.Menu_Main);
    }

    @Override
    protected final void onItemSelected(int pos) {
        // Only the first item, edit mode, has an action.
        switch (pos) {
            case 0:
                try {
                    host.toggleEditMode();
                } catch (Error | Exception e) {
                    ErrorReporter.report();
                }
                break;
        }
    }

    @Override
    public final void showMenu(View v, int side) {
        // Opens only if no host menu is moving or showing, so two menus never appear at once.
        if (host.activeMenu == null || !(host.activeMenu.isMoving() || host.activeMenu.isShowing())) {
            super.showMenu(v, side);
            host.activeMenu = this;
        }
    }

    @Override
    public final void dismiss() {
        // The host's slot is cleared before the menu closes, so a later showMenu is not blocked.
        host.activeMenu = null;
        super.dismiss();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Touching the menu first cancels the host's pending long press when one is set. The event
        // is always passed on.
        if (host.longPressTimer != null) {
            try {
                host.longPressTimer.cancel();
                host.longPressTimer = null;
            } catch (Error | Exception e) {
                ErrorReporter.report();
            }
        }
        return super.onTouch(v, event);
    }
}
