package com.sun.mrfloat.compoments;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;

/**
 * Only onShow changes state, by setting running. elapsed and visible are never changed here, and
 * serialize and restore keep nothing.
 */
public final class ClockComponent extends BaseComponent {

    private boolean running = false;
    private int elapsed = 0;
    private boolean visible = false;

    public ClockComponent(WS service) {
        super(service);
    }

    @Override
    public final String getTitle() {
        return "Clock";
    }

    @Override
    public final int getType() {
        return 200;
    }

    @Override
    public final String serialize() {
        return "";
    }

    @Override
    public final void restoreState(String restoreMsg) {
    }

    @Override
    public final void onShow() {
        this.running = true;
    }

    @Override
    public final void onHide() {
    }
}
