// Stand-in for the billing helper's set-up-finished listener (obfuscated name com.a.a.a.l).
package com.a.a.a;

/** Told when the billing set-up ends. */
public interface l {
	void a(n result);
}
