// Stand-in for Google Mobile Ads (not served here): an Ad Manager interstitial ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    private AdManagerInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        StandIn.answerLoad(adUnitId, new AdManagerInterstitialAd(), callback);
    }
}
