/*
 * Click listener that closes the owner's options and then its proxy. Both calls share one try, so
 * an error in hiding the options skips hiding the proxy and is reported.
 */
package com.sun.mrfloat;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class ProxyClickListener implements View.OnClickListener {
    ProxyClickListener(ViewManager owner) {
        this.owner = owner;
        this.delegate = null;
    }

    @Override
    public final void onClick(View v) {
        try {
            owner.hideOptions();
            owner.hideProxy();
            if (v != null && this.delegate != null) {
                this.delegate.onClick(v);
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    final View.OnClickListener delegate;

    final ViewManager owner;
}
