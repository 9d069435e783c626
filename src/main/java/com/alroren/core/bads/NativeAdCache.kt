/*
 * Keeps a process-wide pool of loaded Google Mobile Ads native ads, each stamped with its load
 * time, behind one lazily built instance reached through companion functions. Preload calls start
 * loads through loadAds, and its callback onNativeAdLoaded appends each delivered ad to the pool
 * and sends its paid events to revenue tracking. While the pool is empty, failed loads retry one
 * ad at a time, up to a shared retry limit. getNativeAd hands out a random pooled ad without
 * removing it, and queues a refill when the pool is empty or the chosen ad is older than ten
 * minutes.
 */
package com.alroren.core.bads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alroren.core.AdConfig
import com.alroren.core.utils.AdRevenueTracker
import com.alroren.core.utils.Analytics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.random.Random

class NativeAdCache private constructor() {
    /**
     * Each pair holds an ad and the wall-clock milliseconds when it was added; getCachedAd and
     * onNativeAdLoaded lock on this list while reading or changing it.
     */
    private val adCache: ArrayList<Pair<NativeAd, Long>> = ArrayList()
    private val random = Random(System.currentTimeMillis())
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Counts failed loads since the last success; every load this instance starts shares it, and
     * onNativeAdLoaded resets it to zero.
     */
    private var retryCount = 0
    private val maxRetries = 5

    /**
     * The same ad can go to several callers, because an ad leaves the pool only when it is picked
     * after expiring; an empty pool or any exception gives null.
     */
    private fun getCachedAd(context: Context): NativeAd? {
        return synchronized(adCache) {
            try {
                if (adCache.isEmpty()) {
                    // On an empty pool the caller gets null now, and a single-ad load is queued on
                    // the main looper half a second later.
                    mainHandler.postDelayed({ reloadAfterDelay(context) }, 500)
                    return null
                }
                // The upper bound is exclusive, so with three pooled ads the index is 0, 1 or 2.
                val index = random.nextInt(0, adCache.size)
                val adPair = adCache[index]
                // an expired ad is still returned once, but dropped and replaced
                val isExpired = System.currentTimeMillis() - adPair.second > CACHE_TIMEOUT_MS
                if (isExpired) {
                    adCache.removeAt(index)
                    mainHandler.postDelayed({ reloadAd(context) }, 500)
                }
                return adPair.first
            } catch (e: Exception) {
                return null
            }
        }
    }

    private fun reloadAd(context: Context) {
        loadAds(context, 1)
        Analytics.logEvent("load_more_native_ad")
    }

    private fun reloadAfterDelay(context: Context) {
        loadAds(context, 1)
        Analytics.logEvent("load_more_native_ad")
    }

    /**
     * Any context that is not an Activity, null included, makes this do nothing; the unit id comes
     * from test mode, else the configured string resource, else the literal none after an event is
     * logged.
     */
    private fun loadAds(context: Context?, loadCount: Int) {
        if (context !is Activity) return
        val adUnitId = if (AdConfig.isTestMode)
            "ca-app-pub-3940256099942544/2247696110"
        else
            if (AdConfig.settings.nativeAdUnitResId != 0) context.getString(
                AdConfig.settings.nativeAdUnitResId
            ) else {
                Analytics.logEvent("none_unit_native_ads")
                "none"
            }
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd(::onNativeAdLoaded)
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Failures one to five each retry, while the sixth in a row (6 > 5) only logs
                    // an event and stops retrying.
                    retryCount++
                    if (retryCount > maxRetries) {
                        Analytics.logEvent("native_ad_failed_load")
                        return
                    }
                    // A retry happens only while the pool is still empty; if other loads have
                    // filled it, the failure is dropped.
                    if (adCache.isEmpty()) {
                        loadAds(context, 1)
                        val bundle = Bundle()
                        bundle.putString("retry_time", retryCount.toString())
                        Analytics.logEvent("native_ad_retry_load", bundle)
                    }
                }

                override fun onAdImpression() {
                    Analytics.logEvent("native_ad_impr")
                }
            })
            .build()
        // With MIN_LOAD_COUNT at 1, a count of 1 takes the single loadAd path, and only counts
        // above 1 request several ads at once.
        if (loadCount > MIN_LOAD_COUNT) {
            adLoader.loadAds(AdManagerAdRequest.Builder().build(), loadCount)
        } else {
            adLoader.loadAd(AdManagerAdRequest.Builder().build())
        }
        Analytics.logEvent("load_native_ad")
    }

    /**
     * Each success clears the retry counter, so later failures get the full retry budget again.
     */
    private fun onNativeAdLoaded(nativeAd: NativeAd?) {
        synchronized(adCache) {
            if (nativeAd != null) {
                retryCount = 0
                adCache.add(Pair(nativeAd, System.currentTimeMillis()))
                nativeAd.setOnPaidEventListener { onPaidEvent(nativeAd, it) }
                Analytics.logEvent("native_ad_loaded")
            }
        }
    }

    /**
     * Used by loadNativeAd: on failure it falls back to the oldest pooled ad, passing it to the
     * loaded callback, and calls the failure callback only when the pool is empty.
     */
    private class NativeAdListener(private val failedCallback: () -> Unit, private val loadedCallback: (NativeAd) -> Unit) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            if (getInstance().adCache.isEmpty()) {
                Analytics.logEvent("native_ad_failed_load")
                failedCallback()
            } else {
                loadedCallback(getInstance().adCache.first().first)
                Analytics.logEvent("native_ad_loaded")
            }
        }

        override fun onAdImpression() {
            Analytics.logEvent("native_ad_impr")
        }

        override fun onAdLoaded() {
            Analytics.logEvent("native_ad_loaded")
        }
    }

    /**
     * The holder object is initialized once, on first use, so every caller of getInstance gets the
     * same cache.
     */
    private object InstanceHolder {
        private val instance = NativeAdCache()

        fun getInstance(): NativeAdCache {
            return instance
        }
    }

    companion object {
        private const val MIN_LOAD_COUNT = 1
        /**
         * 10 * 60 * 1000 = 600000 ms, that is ten minutes.
         */
        private const val CACHE_TIMEOUT_MS: Long = 10 * 60 * 1000

        /**
         * Both overloads start a single-ad load, and the Context one still does nothing unless the
         * context is an Activity.
         */
        @JvmStatic
        fun preloadAds(context: Context?) {
            getInstance().loadAds(context, MIN_LOAD_COUNT)
        }

        @JvmStatic
        fun preloadAds(activity: Activity?) {
            getInstance().loadAds(activity, MIN_LOAD_COUNT)
        }

        @JvmStatic
        fun getNativeAd(context: Context): NativeAd? {
            return getInstance().getCachedAd(context)
        }

        @JvmStatic
        fun getNativeAd(activity: Activity): NativeAd? {
            return getInstance().getCachedAd(activity)
        }

        @JvmStatic
        fun isCacheEmpty(): Boolean {
            return getInstance().adCache.isEmpty()
        }

        /**
         * Nothing happens for a null activity; each delivered ad is pooled and passed to
         * onAdLoaded, with a plain AdRequest and no retry counting.
         */
        @JvmStatic
        fun loadNativeAd(
            activity: Activity?,
            adUnitId: String,
            onAdLoaded: (NativeAd) -> Unit,
            onAdFailedToLoad: () -> Unit
        ) {
            if (activity != null) {
                val adLoader = AdLoader.Builder(activity, adUnitId)
                    .forNativeAd {
                        it?.let { ad ->
                            getInstance().adCache.add(Pair(ad, System.currentTimeMillis()))
                            ad.setOnPaidEventListener { onPaidEvent(ad, it) }
                            onAdLoaded(ad)
                        }
                    }
                    .withAdListener(NativeAdListener(onAdFailedToLoad, onAdLoaded))
                    .build()
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }

        private fun onPaidEvent(native: NativeAd, adValue: AdValue) {
            AdRevenueTracker.track(native, adValue)
        }

        private fun getInstance(): NativeAdCache {
            return InstanceHolder.getInstance()
        }
    }

}
