/*
 * Translucent purchase screen. showUpgradeDialog lets the user pick a product,
 * UpgradeTouchListener starts this activity with the chosen SKU as the "type" extra, and onCreate
 * sets up the billing helper, whose setup callback then starts either the purchase or the
 * earlier-purchase query. The purchase and inventory listeners write flags to settings, notify the
 * service, and end in showMessage, whose OK button finishes the activity. onDestroy disposes of
 * billingHelper and nulls it, and every listener checks it first.
 */
package com.sun.mrfloat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

/**
 * Activity that handles in-app purchases of the upgrade products.
 * 
 */
public class UpgradeActivity extends Activity {

	/** IAB SDK helper object.*/
	com.a.a.a.g billingHelper;

	/** SKU key array.*/
	public static final BooleanKey[] skuKeys = { BooleanKey.KEY_BUY_UNLOCK_ALL_FEATURES, BooleanKey.KEY_BUY_REMOVE_AD,
			BooleanKey.KEY_BUY_PREMIUM };

	/** SKU IDs array, corresponds to {@link #skuKeys}.*/
	public static final String[] skuIds = { "unlock_all_features", "remove_ad", "premium", "QUERY_PURCHASED_GOODS" };

	/**
	 * Indexed like skuIds: one title per option, the purchase query included.
	 */
	public static final int[] titleResIds = { R.string.AD_GOOD_TITLE_UNLOCK_ALL_FEATURE,
			R.string.AD_GOOD_TITLE_REMOVE_AD, R.string.AD_GOOD_TITLE_PREMIUM,
			R.string.AD_GOOD_TITLE_QUERY_PURCHASED };

	/**
	 * Indexed like skuIds and titleResIds.
	 */
	public static final int[] introResIds = { R.string.AD_GOOD_INTRO_UNLOCK_ALL_FEATURE,
			R.string.AD_GOOD_INTRO_REMOVE_AD, R.string.AD_GOOD_INTRO_PREMIUM, R.string.AD_GOOD_INTRO_QUERY_PURCHASED };

	/**
	 * Shows a dialog that lets the user choose which kind of product
	 * (remove ad, premium, unlock all) to buy, or check earlier purchases.
	 * 
	 * @param service
	 *            The invoking service object
	 */
	public static void showUpgradeDialog(final WS service) {
		try {
			service.ensureStarted();
			final View upgradeLayout = View.inflate(service, R.layout.upgrade, null);
			final CustomDialog dialog = new CustomDialog(service, (byte) 0).withCustomView(upgradeLayout);

			// Each row's position indexes skuIds. The advanced row maps to 2 ("premium"),
			// unlock-all to 0, remove-ad to 1, and check-purchased to 3, the query entry.
			upgradeLayout.findViewById(R.id.upgrade_AdvancedUpgrade).setOnTouchListener(
					new UpgradeTouchListener(2, service, dialog));

			upgradeLayout.findViewById(R.id.upgrade_UnlockAllFunctions).setOnTouchListener(
					new UpgradeTouchListener(0, service, dialog));

			upgradeLayout.findViewById(R.id.upgrade_RemoveAd).setOnTouchListener(
					new UpgradeTouchListener(1, service, dialog));

			upgradeLayout.findViewById(R.id.upgrade_CheckPurchased).setOnTouchListener(
					new UpgradeTouchListener(3, service, dialog));

			dialog.show();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** IAB callback, called when a purchase finishes.*/
	com.a.a.a.k purchaseListener = new PurchaseFinishedListener(this);

	/** IAB callback method, this will be called when inventory query process complete.*/
	com.a.a.a.m inventoryListener = new InventoryListener(this);

	/**
	 * Returns true only when the purchase's b() value equals its a() value.
	 */
	static boolean isPurchased(com.a.a.a.p purchase) {
		return purchase.b().equals(purchase.a());
	}

	final void showPurchaseFailed() {
		showMessage(getString(R.string.AD_purchase_failted));
	}

	/**
	 * Launches the IAB purchase flow for the requested item.
	 * 
	 * @param requestedType
	 *            The item SKU user request to buy
	 */
	public final void startPurchase(final String requestedType) {
		// requestedType is passed twice to billingHelper.a, together with purchaseListener, which
		// receives the outcome. onActivityResult forwards the flow's result to the helper.
		billingHelper.a(this, requestedType, this.purchaseListener, requestedType);
	}

	final void showMessage(final String msg) {
		final CustomDialog dialog = new CustomDialog(this, (byte) 0);
		dialog.withMessage(msg);
		// The dialog is not cancelable, so its OK button, which finishes the activity, is the only
		// way out.
		dialog.setCancelable(false);
		dialog.withNeutralButton(R.string.OK, new FinishDialogListener(this));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is offered to the helper first. super runs only when a helper exists and its
		// a returns false; with no helper, super is not called at all.
		if ((this.billingHelper != null) && !this.billingHelper.a(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// translucent theme, only a progress bar is shown
		this.setTheme(R.style.AppTranslucentTheme);

		// making content view.
		{
			// Builds a full-screen frame in code holding one centred progress bar, which stays
			// visible while billing setup and the purchase run.
			final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			final FrameLayout contentLayout = new FrameLayout(this);
			final View progressBar = new ProgressBar(this);
			contentLayout.addView(progressBar);
			final FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			progressParams.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(progressParams);
			this.setContentView(contentLayout, params);
		}

		// initialize IAB service, restore purchase history.
		this.billingHelper = new com.a.a.a.g(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		this.billingHelper.a();

		// a() is called on the new helper before a(...) receives the setup listener, whose
		// callback drives the rest of the flow.
		this.billingHelper.a(new BillingSetupListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Errors during disposal are swallowed, so destruction always completes. Nulling the field
		// is what lets late billing callbacks detect the teardown.
		try {
			if (this.billingHelper != null) {
				this.billingHelper.b();
				this.billingHelper = null;
			}
		} catch (Exception e) {}
	}
}
