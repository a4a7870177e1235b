// Stand-in for the in-app billing helper (an IabHelper-style class kept here under its obfuscated
// name com.a.a.a.g), which is not published anywhere this build can reach.
package com.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Billing helper stand-in. It answers "not purchased": set-up succeeds, every purchase fails and
 * the inventory holds nothing. Every answer is posted to the main thread. Only a test's own call
 * to {@link #setOwnedForTests(String...)} makes it answer otherwise; no key is checked or accepted.
 */
public final class g {

	/** Response code of a failed purchase (the billing API's "item unavailable"). */
	static final int FAILED = 4;

	/** SKUs a test has declared bought; empty outside tests. */
	static String[] owned = new String[0];

	final Handler handler = new Handler(Looper.getMainLooper());

	boolean disposed = false;

	/**
	 * For tests only: the given SKUs are then bought when purchased and listed by the inventory.
	 * Call it with no SKU to go back to "not purchased".
	 */
	public static void setOwnedForTests(String... skus) {
		owned = skus == null ? new String[0] : skus.clone();
	}

	static boolean isOwned(String sku) {
		for (String s : owned) {
			if (s.equals(sku)) {
				return true;
			}
		}
		return false;
	}

	/** The key is kept by the real helper to verify signatures; the stand-in ignores it. */
	public g(Context context, String base64PublicKey) {
	}

	/** Pre-set-up step of the real helper (debug logging); nothing to do here. */
	public void a() {
	}

	/** Starts set-up; it always succeeds. */
	public void a(final l listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.a(new n(0, "Setup successful."));
			}
		});
	}

	/** Queries the inventory: the SKUs a test declared bought, else nothing. */
	public void a(final m listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.a(new n(0, "Inventory refresh successful."), new o(owned));
			}
		});
	}

	/** Purchases sku: fails unless a test declared it bought. */
	public void a(Activity activity, final String sku, final k listener, final String payload) {
		post(new Runnable() {
			@Override
			public void run() {
				if (isOwned(sku)) {
					listener.a(new n(0, "Success"), new p(sku, payload));
				} else {
					listener.a(new n(FAILED, "Item unavailable"), null);
				}
			}
		});
	}

	/** No purchase flow is ever started, so no activity result is the helper's. */
	public boolean a(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Disposes the helper; answers still queued are dropped. */
	public void b() {
		disposed = true;
	}

	void post(final Runnable answer) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed) {
					answer.run();
				}
			}
		});
	}
}
