/*
 * Moves a floating window into the host activity whenever any message arrives, whatever its
 * content. It refreshes the window's attachment state, removes the window from the view manager,
 * and then attaches it to HostActivity.current.
 */
package com.sun.mrfloat;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.compoments.HostActivity;
import com.sun.mrfloat.core.ErrorReporter;

final class DelayedHandler extends Handler {

	final BaseComponent host;

	DelayedHandler(final BaseComponent host) {
		this.host = host;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			BaseComponent.refreshAttachment(this.host);

			this.host.service.getViewManager().removeWindow(this.host);

			// Relies on HostActivity.current being set; any failure here is reported by the catch
			// below.
			HostActivity.current.attach(this.host);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
