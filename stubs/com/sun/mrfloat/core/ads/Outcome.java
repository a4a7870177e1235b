// Stand-in for the ad-id service client's answer (com.sun.mrfloat.core.ads.Outcome).
package com.sun.mrfloat.core.ads;

/** A service answer: a code (0x10000001 = success) and its data ([0] = the ad unit id). */
public final class Outcome {

	final int code;
	final Object[] data;

	Outcome(int code, Object[] data) {
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public Object[] getData() {
		return data;
	}
}
