// Stand-in for the billing helper's inventory class (obfuscated name com.a.a.a.o).
package com.a.a.a;

/** The purchases owned by the user, by SKU; each one's payload is its SKU, as the app passes. */
public final class o {

	final String[] skus;

	o(String[] skus) {
		this.skus = skus;
	}

	/** The purchase of sku, or null when it is not owned. */
	public p a(String sku) {
		for (String s : skus) {
			if (s.equals(sku)) {
				return new p(sku, sku);
			}
		}
		return null;
	}
}
