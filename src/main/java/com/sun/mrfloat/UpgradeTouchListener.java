/*
 * Touch listener on each product row of the upgrade dialog. Every event goes to TouchHelper. A
 * short tap closes the dialog, opens UpgradeActivity for the SKU at this row's position, and sends
 * the service a type 11 request.
 */
package com.sun.mrfloat;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.TouchHelper;

final class UpgradeTouchListener implements View.OnTouchListener {

	private int position;

	private CustomDialog dialog;

	private WS service;

	UpgradeTouchListener(final int position, final WS service, final CustomDialog dialog) {
		this.position = position;
		this.dialog = dialog;
		this.service = service;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		TouchHelper.handleTouch(event, v);
		// treat a short press as a click
		if ((event.getActionMasked() == MotionEvent.ACTION_UP)
				&& ((event.getEventTime() - event.getDownTime()) < 300L)) {
			try {
				this.dialog.dismiss();
				final Intent startUpgradeIntent = new Intent(this.service, UpgradeActivity.class);
				startUpgradeIntent.putExtra("type", UpgradeActivity.skuIds[this.position]);
				this.service.startActivity(startUpgradeIntent);
				final Intent upgradeServiceIntent = new Intent(this.service, WS.class);
				upgradeServiceIntent.putExtra("type", 11);
				this.service.startService(upgradeServiceIntent);
			} catch (Error | Exception e) {
				ErrorReporter.report();
			}
		}
		// Always consumes the event, so the view never runs its own click handling.
		return true;
	}
}
