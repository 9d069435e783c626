package com.alroren.core.utils

import android.app.Activity
import com.alroren.core.bads.InterstitialAdManager
import com.alroren.core.bads.NativeAdCache

/** Makes sure the home screen's ads are ready: an interstitial, and native ads while none are cached. */
class StartupChecker(private val activity: Activity) {
    fun check() {
        InterstitialAdManager.instance.ensureLoaded(activity)
        // Preloads only when the cache is empty, so repeated checks add no loads.
        if (NativeAdCache.isCacheEmpty()) NativeAdCache.preloadAds(activity)
    }
}
