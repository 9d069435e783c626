// Stand-in for Google Mobile Ads (not served here): an interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.StandIn;

public class InterstitialAd extends FullScreenAd {
    protected InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StandIn.answerLoad(adUnitId, new InterstitialAd(), callback);
    }

    /**
     * Displays nothing, unlike the real ad; it only posts the callbacks.
     */
    public void show(Activity activity) {
        report(null);
    }
}
