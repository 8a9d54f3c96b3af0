/*
 * An AdMob AdListener that only logs when an ad loads and when it fails. Its log tag tells the
 * banner apart from the interstitial.
 */
package com.talronex.english.grammar.in.use.test.ultimate.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * AdMob listener the screens pass to their banner and interstitial; it logs the ad's events.
 */
public class AdHelper extends AdListener {

    private final String tag;

    public AdHelper(Context context, boolean isBanner) {
        // The tag is chosen once, so every log line from one listener carries the same tag.
        tag = isBanner ? "AdBanner" : "AdInterstitial";
    }

    @Override
    public void onAdLoaded() {
        Log.v(tag, "loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The raw error code is logged without any translation.
        Log.v(tag, "failed " + errorCode);
    }
}
