// Stand-in for the billing helper's result class (obfuscated name com.a.a.a.n).
package com.a.a.a;

/** The outcome of a billing call: response code 0 is success. */
public final class n {

	final int response;
	final String message;

	n(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/** True when the call succeeded. */
	public boolean a() {
		return response == 0;
	}

	/** True when the call failed. */
	public boolean b() {
		return !a();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
