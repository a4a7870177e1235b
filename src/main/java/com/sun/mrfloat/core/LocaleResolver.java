/*
 * Reads the primary locale of the configuration and splits Chinese by region or script. Taiwan,
 * Hong Kong, Macau or the Hant script give the traditional code, and any other Chinese locale
 * gives the simplified one.
 */
package com.sun.mrfloat.core;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Picks which language's help pictures to show: 101 traditional Chinese, 102 simplified Chinese,
 * 100 English for every other language.
 */
public final class LocaleResolver {

	private LocaleResolver() {
	}

	public static int resolve(Resources res) {
		try {
			Locale locale = res.getConfiguration().locale;
			if ("zh".equals(locale.getLanguage())) {
				String country = locale.getCountry();
				if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
						|| "Hant".equals(locale.getScript())) {
					return 101;
				}
				return 102;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// Also the result when reading the locale fails.
		return 100;
	}
}
