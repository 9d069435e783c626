package com.alroren.core.bads

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd

/** Outcome of AdmobInterstitial.load: the first loaded ad, or one failure (timeout or last retry). */
interface InterstitialLoadCallback {
    /**
     * The loader comes with the ad, so the ad can be shown through it.
     */
    fun onAdLoaded(loader: AdmobInterstitial, ad: AdManagerInterstitialAd)
    fun onLoadFailed()
}
