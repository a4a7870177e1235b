/*
 * Callback run once billing setup finishes. Depending on the "type" extra the activity was started
 * with, it either queries earlier purchases or starts the purchase flow for that SKU.
 */
package com.sun.mrfloat;

final class BillingSetupListener implements com.a.a.a.l {

	final UpgradeActivity activity;

	BillingSetupListener(final UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(final com.a.a.a.n result) {
		// When result.a() is false, the user sees the failure message, whose OK button finishes
		// the activity.
		if (!result.a()) {
			new StringBuilder("Problem setting up in-app billing: ").append(result);
			this.activity.showPurchaseFailed();
			return;
		}

		// Have we been disposed of in the meantime? If so, quit.
		if (this.activity.billingHelper != null) {
			final String purchaseType = this.activity.getIntent().getStringExtra("type");
			// Without a "type" extra nothing happens, and only the progress bar stays on screen.
			if (purchaseType != null) {
				if (purchaseType.equals("QUERY_PURCHASED_GOODS")) {
					this.activity.billingHelper.a(this.activity.inventoryListener);
				} else {
					this.activity.startPurchase(purchaseType);
				}
			}
		}
	}
}
