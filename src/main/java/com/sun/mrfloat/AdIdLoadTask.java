/*
 * Fetches the interstitial and banner ad unit IDs off the UI thread, then, back on the UI thread,
 * stores them in settings and asks the activity to show ads. The activity's interstitialShown flag
 * acts as a guard. It is set when loading starts and cleared in onPostExecute, so a second task
 * started in the meantime skips the fetch.
 */
package com.sun.mrfloat;

import android.os.AsyncTask;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringKey;
import com.sun.mrfloat.core.ads.AdIdProvider;
import com.sun.mrfloat.core.ads.Outcome;

final class AdIdLoadTask extends AsyncTask<Object, Object, Void> {

	final AdActivity activity;

	AdIdLoadTask(final AdActivity activity) {
		this.activity = activity;
	}

	private Void loadAdIds() {
		try {
			if (!this.activity.interstitialShown) {
				this.activity.interstitialShown = true;
				{
					final Outcome result = AdIdProvider.getInterstitialId();
					// The banner ID is requested only when the interstitial result has code
					// 268435457. Any other code leaves both static fields unchanged.
					if (result.getCode() == 268435457) {
						AdActivity.interstitialAdUnitId = (String) result.getData()[0];
						final Outcome bannerResult = AdIdProvider.getBannerId();
						if (bannerResult.getCode() == 268435457) {
							AdActivity.bannerAdUnitId = (String) bannerResult.getData()[0];
						}
					}
				}
			}
		} catch (Error | Exception e) {
			// Any throwable, Error included, is reported and swallowed, so the task still reaches
			// onPostExecute.
			ErrorReporter.report();
		}
		return null;
	}

	@Override
	protected final Void doInBackground(final Object... params) {
		return this.loadAdIds();
	}

	@Override
	protected final void onPostExecute(final Void result) {
		try {
			this.activity.interstitialShown = false;
			// The IDs are static, so values left by an earlier run also pass this check. Ads are
			// shown only when both IDs are known.
			if ((AdActivity.interstitialAdUnitId != null) && (AdActivity.bannerAdUnitId != null)) {
				final SettingsStore settings = SettingsStore.getInstance(this.activity);
				settings.putString(StringKey.KEY_ADID_I, AdActivity.interstitialAdUnitId);
				settings.putString(StringKey.KEY_ADID_B, AdActivity.bannerAdUnitId);
				this.activity.showAds();
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		super.onPostExecute(result);
	}
}
