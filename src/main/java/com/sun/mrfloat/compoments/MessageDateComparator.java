package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

import java.util.Comparator;
import java.util.HashMap;

final class MessageDateComparator implements Comparator {

	MessageDateComparator(MessageCenterPage page) {
		owner = page;
	}

	// Newest messages first
	private static int compareDates(HashMap left, HashMap right) {
		try {
			// Orders by key 101, descending; equal dates compare equal. A missing or non-Long date
			// makes the comparison return 0.
			long dLeft = (Long)left.get(101);
			long dRight = (Long)right.get(101);
			return Long.compare(dRight, dLeft);
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
		return 0;
	}

	@Override
	public final int compare(Object left, Object right) {
		return compareDates((HashMap)left, (HashMap)right);
	}

	final MessageCenterPage owner;
}
