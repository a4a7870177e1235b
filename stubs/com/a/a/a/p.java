// Stand-in for the billing helper's purchase class (obfuscated name com.a.a.a.p).
package com.a.a.a;

/** One purchase: its SKU and the developer payload sent with it. */
public final class p {

	final String sku;
	final String payload;

	p(String sku, String payload) {
		this.sku = sku;
		this.payload = payload;
	}

	/** The SKU. */
	public String a() {
		return sku;
	}

	/** The developer payload. */
	public String b() {
		return payload;
	}
}
