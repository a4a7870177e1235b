/*
 * Turns each backslash, u and four hex digits into the single char they name and copies every
 * other char as it is, in one left-to-right pass; isHex decides whether the four chars after the u
 * make an escape.
 */
package app.player.core.util;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Text helper for the search suggestions: turns the backslash-u escapes of a JSON answer into the
 * characters they stand for.
 */
public final class UnicodeDecoder {

	private UnicodeDecoder() {
	}

	/**
	 * Replaces every backslash, u and four hex digits by the character they give; anything else, a
	 * malformed escape included, is copied as it is.
	 */
	public static String decodeUnicode(String text) {
		try {
			StringBuilder out = new StringBuilder(text.length());
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				// The i + 1 test and isHex's length test stop a trailing backslash or a cut-off
				// escape from reading past the end, so it is copied as plain text.
				if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u'
						&& isHex(text, i + 2)) {
					out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 6;
				} else {
					out.append(c);
					i++;
				}
			}
			return out.toString();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return text;
	}

	private static boolean isHex(String text, int from) {
		if (from + 4 > text.length()) {
			return false;
		}
		for (int i = from; i < from + 4; i++) {
			if (Character.digit(text.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
