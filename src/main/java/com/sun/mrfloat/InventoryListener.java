/*
 * Handles the result of the earlier-purchase query. It sets the settings flag of each product
 * found as purchased and tells the service through a type 32 intent. A message dialog then reports
 * either thanks or that nothing was found.
 */
package com.sun.mrfloat;

import android.content.Intent;

import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.trial.R;

final class InventoryListener implements com.a.a.a.m {

	final UpgradeActivity activity;

	InventoryListener(final UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(final com.a.a.a.n result, final com.a.a.a.o inventory) {
		// onDestroy nulls billingHelper, so a callback that arrives after teardown does nothing.
		if (this.activity.billingHelper == null) {
			return;
		}
		if (result.b()) {
			new StringBuilder("Failed to query inventory: ").append(result);
			this.activity.showPurchaseFailed();
			return;
		}
		final SettingsStore settings = SettingsStore.getInstance(this.activity);
		boolean noResult = true;
		int i = 0;
		// The loop runs over the three skuKeys, so the fourth skuIds entry, the query option, is
		// never looked up. Any single match is enough to take the thanks branch.
		do {
			final com.a.a.a.p purchase = inventory.a(UpgradeActivity.skuIds[i]);
			if ((purchase != null) && UpgradeActivity.isPurchased(purchase)) {
				settings.putBoolean(UpgradeActivity.skuKeys[i], true);
				settings.commit();
				noResult = false;
			}
		} while (++i < UpgradeActivity.skuKeys.length);
		if (!noResult) {
			final Intent noti = new Intent();
			noti.setClass(this.activity, WS.class);
			noti.putExtra("type", 32);
			this.activity.startService(noti);
			this.activity.showMessage(this.activity.getString(R.string.AD_thank_purchase_msg));
		} else {
			this.activity.showMessage(this.activity.getString(R.string.AD_GOOD_QUERY_NO_RESULT));
		}
	}

}
