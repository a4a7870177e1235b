/*
 * Shows a title-less screen with two buttons and, when Google Play services are available, a
 * banner ad and an interstitial ad. Ad unit ids are read from SettingsStore into static fields; if
 * either is missing, an AdIdLoadTask is started instead of showAds. The static helpers write a
 * version code and a one-day trial window into settings. The pause, resume and destroy callbacks
 * pass on to the banner once it exists. Every step reports and swallows any Error or Exception, so
 * the screen keeps running after a failure.
 */
package com.sun.mrfloat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.LongKey;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringKey;
import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.widget.TouchHandler;
import com.sun.mrfloat.trial.R;

public class AdActivity extends Activity{
	InterstitialAd interstitialAd;
	/**
	 * Static, so ids read by one instance stay set for later instances in the same process until
	 * initAds reads them again.
	 */
	static String interstitialAdUnitId = null;
	static String bannerAdUnitId = null;
	boolean interstitialShown = false;
	public static void resetTrialState(Context ctx) {
		try {
			SettingsStore settings = SettingsStore.getInstance(ctx);
			// Leaves the stored code alone when it is already -103; any other value is replaced by
			// -101 and committed.
			if (settings.getInt(IntKey.KEY_VERSION_CODE) != -103) {
				settings.putInt(IntKey.KEY_VERSION_CODE, -101);
				settings.commit();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
	public static void startFreeTrial(Context ctx, long from) {
		// 24*60*60*1000 is 86,400,000 ms, one day, and fits in an int before it is widened by the
		// long addition; from = 1,000 gives to = 86,401,000.
		long to = from + (24 * 60 * 60 * 1000);
		try {
			SettingsStore settings = SettingsStore.getInstance(ctx);
			// Same -103 guard; the code, expiry and start are written together and saved by one
			// commit.
			if (settings.getInt(IntKey.KEY_VERSION_CODE) != -103) {
				settings.putInt(IntKey.KEY_VERSION_CODE, -102);
				settings.putLong(LongKey.KEY_FREE_VERSION_EXPIRED_DATE, to);
				settings.putLong(LongKey.KEY_FREE_VERSION_START_DATE, from);
				settings.commit();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
	private void bindClickListeners(){
		try {
			findViewById(R.id.ad_layout_not_now).setOnClickListener(new FinishClickListener(this));
			findViewById(R.id.ad_layout_upgrade_not).setOnClickListener(new StartServiceClickListener(this));
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
	/**
	 * Returns true only when Play services report SUCCESS and nothing throws before support is
	 * set; on any other result no ad is set up.
	 */
	private boolean initAds() {
		boolean support = false;
		try {
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
					== ConnectionResult.SUCCESS) {
				SettingsStore st = SettingsStore.getInstance(this);
				interstitialAdUnitId = st.getString(StringKey.KEY_ADID_I);
				bannerAdUnitId = st.getString(StringKey.KEY_ADID_B);
				// A null id for either ad sends loading to AdIdLoadTask, and showAds is not called
				// here.
				if(interstitialAdUnitId==null || bannerAdUnitId==null)
					new AdIdLoadTask(this).execute();
				else 
					showAds();
				support = true;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return support;
	}
	private AdView adView;
	/**
	 * The banner and the interstitial are built in separate try blocks, so a failure with the
	 * banner still lets the interstitial load.
	 */
	public final void showAds(){
		try {
			FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_layout_ad_container);

			this.adView = new AdView(this);
			adView.setAdUnitId(bannerAdUnitId);
			adView.setAdSize(AdSize.BANNER);

			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);

			adContainer.addView(adView, adParams);
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		try {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(interstitialAdUnitId);
			interstitialAd.setAdListener(new AdListenerImpl(this));
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			interstitialAd.loadAd(adRequest);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The window feature has to be requested before setContentView, which Android
			// requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = View.inflate(this, R.layout.ad_layout, null);
			setContentView(view);

			AdapterUtil.attachTouchHandler(view, new TouchHandler());
			this.bindClickListeners();

			int intKey = SettingsStore.getInstance(this).getInt(IntKey.KEY_FORCE_AD_TO);
				// For stored values 6 and 7 initAds runs once; for any other value it runs a
				// second time when the first call returns false.
				switch (intKey) {
					case 6:
						initAds();
						break;
					case 7:
						initAds();
						break;
					default:
						if(!initAds())
							initAds();
				}
			
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from being shown.
		return false;
	}
	@Override
	protected void onDestroy() {
		try {
			// adView stays null until showAds runs, so the lifecycle callbacks check it before
			// use.
			if (adView != null) {
				adView.destroy();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		try {
			if (adView != null) {
				adView.pause();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The buttons' click listeners are set again on each resume as well as in onCreate.
			bindClickListeners();
			if (adView != null) {
				adView.resume();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
