/*
 * Handles the end of a purchase flow. Three checks each end in the failure message or, for a
 * missing helper, just finish the activity. Otherwise it sets the settings flag of the SKU that
 * matches the purchase, tells the service with a type 32 intent, and shows a thanks message whose
 * OK button finishes the activity.
 */
package com.sun.mrfloat;

import android.content.Intent;

import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.trial.R;

final class PurchaseFinishedListener implements com.a.a.a.k {

	final UpgradeActivity activity;

	PurchaseFinishedListener(final UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(final com.a.a.a.n result, final com.a.a.a.p purchase) {
		// billingHelper is cleared by onDestroy, so in that case the activity is simply finished
		// without a message.
		if (this.activity.billingHelper == null) {
			this.activity.finish();
			return;
		}
		if (result.b()) {
			new StringBuilder("Error purchasing: ").append(result);
			this.activity.showPurchaseFailed();
			return;
		}

		if (!UpgradeActivity.isPurchased(purchase)) {
			this.activity.showPurchaseFailed();
			return;
		}

		final String purchaseData = purchase.a();
		for (int i = 0; i < UpgradeActivity.skuIds.length; i++) {
			// Only the entry whose SKU ID equals purchase.a() is flagged, and that flag is
			// committed right away.
			if (purchaseData.equals(UpgradeActivity.skuIds[i])) {
				final SettingsStore settings = SettingsStore.getInstance(this.activity);
				settings.putBoolean(UpgradeActivity.skuKeys[i], true);
				settings.commit();
			}
		}
		// Notify the service about the purchase.
		final Intent purchased = new Intent();
		purchased.setClass(this.activity, WS.class);
		purchased.putExtra("type", 32);
		this.activity.startService(purchased);
		// show final callback dialog
		this.activity.showMessage(this.activity.getString(R.string.AD_thank_purchase_msg));
	}
}
