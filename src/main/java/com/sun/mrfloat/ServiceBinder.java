/*
 * Binder returned to bound clients so that they can reach the running WS instance directly.
 */
package com.sun.mrfloat;

import android.os.Binder;

public final class ServiceBinder extends Binder {

	final WS service;

	public ServiceBinder(final WS service) {
		this.service = service;
	}

	public final WS getService() {
		return this.service;
	}
}
