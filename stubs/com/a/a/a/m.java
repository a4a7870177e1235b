// Stand-in for the billing helper's inventory-finished listener (obfuscated name com.a.a.a.m).
package com.a.a.a;

/** Told when the inventory query ends. */
public interface m {
	void a(n result, o inventory);
}
