package com.alroren.core.bads

import com.google.android.gms.ads.rewarded.RewardedAd

/** Outcome of AdmobRewarded.load: the first loaded ad, or one failure (timeout or last retry). */
interface RewardedLoadCallback {
    /**
     * The loader comes with the ad, so callers can show through it.
     */
    fun onAdLoaded(loader: AdmobRewarded, ad: RewardedAd)
    fun onLoadFailed()
}
