// Stand-in for the billing helper's purchase-finished listener (obfuscated name com.a.a.a.k).
package com.a.a.a;

/** Told when a purchase ends; the purchase is null when it failed. */
public interface k {
	void a(n result, p purchase);
}
