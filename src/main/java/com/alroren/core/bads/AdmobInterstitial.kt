/*
 * Loads and shows one Ad Manager interstitial per instance, and instances are created only through
 * the companion load function. startLoad resets the base loader's loaded flag and retry count,
 * stores the callback, issues the request and, when hasStartLoadCallback is set, arms a timeout
 * runnable on the shared handler. A successful load stores the ad, wires revenue tracking, cancels
 * the timeout and passes this instance and the ad to the InterstitialLoadCallback. Failures
 * re-request until the retry limit or ttl runs out, then release the loader. showAd later displays
 * the stored ad through a wrapper that logs analytics around the caller's
 * FullScreenContentCallback.
 */
package com.alroren.core.bads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alroren.core.AdConfig
import com.alroren.core.AdTracker
import com.alroren.core.utils.AdRevenueTracker
import com.alroren.core.utils.Analytics
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

/**
 * The private constructor forces creation through load, so startLoad always runs on a fresh
 * instance; hasStartLoadCallback goes to the base loader and decides whether a timeout is armed.
 */
class AdmobInterstitial private constructor(hasStartLoadCallback: Boolean = true) :
    BaseAdLoader(AdType.InterstitialAd, hasStartLoadCallback) {

    private val adTag = "BInterstitialAd"
    private var interstitialAd: AdManagerInterstitialAd? = null
    /**
     * Read inside the paid-event listener each time revenue arrives, so it can be assigned at any
     * point before the first paid event.
     */
    var paidEventCallback: PaidEventCallback<AdValue, AdManagerInterstitialAd>? = null

    private fun startLoad(context: Context?, loadCallback: InterstitialLoadCallback) {
        atm_isAdLoaded.set(false)
        atm_retryCount.set(0)
        setLoadCallback(loadCallback)
        requestAd(context)
        if (hasStartLoadCallback) {
            // Armed only after requestAd has been issued, and removed in onAdLoaded only when the
            // guarded success path runs.
            handler.postDelayed(runnableLoadErrorOnTimeout, loadTimeout) // setTimeout
        }
    }

    private fun requestAd(context: Context?) {
        val adRequest = AdManagerAdRequest.Builder().build()
        // A null context ends the request quietly, with no load and no callback, while a timeout
        // already armed in startLoad is left to run.
        if (context == null) return
        // Test mode always uses the fixed test unit; otherwise a zero resource id logs an event
        // and falls back to a placeholder string, so a request is still made.
        val interAdUnit = if (AdConfig.isTestMode) {
            "ca-app-pub-3940256099942544/1033173712"
        } else {
            if (AdConfig.settings.interstitialAdUnitResId != 0) {
                 context.getString(AdConfig.settings.interstitialAdUnitResId)
            } else {
                Analytics.logEvent("none_unit_full_ads")
                "none-admob-id"
            }
        }
        AdManagerInterstitialAd.load(
            context, interAdUnit, adRequest, object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAdLoaded: AdManagerInterstitialAd) {
                    retryCount = 0
                    interstitialAd = interstitialAdLoaded
                    // Only the first success after startLoad passes this guard, so the load
                    // callback fires at most once per cycle; a later onAdLoaded would still
                    // overwrite interstitialAd but add no listener and notify nobody.
                    if (atm_isAdLoaded.compareAndSet(false, true)) {
                        interstitialAd?.let { ad ->
                            ad.onPaidEventListener = OnPaidEventListener { adValue ->
                                AdRevenueTracker.track(ad, adValue)
                                paidEventCallback?.onPaidEvent(
                                    adValue, ad
                                )
                            }
                        }
                        if (hasStartLoadCallback) {
                            handler.removeCallbacks(runnableLoadErrorOnTimeout) // clear timeout
                        }
                        (loadCallback as? InterstitialLoadCallback)?.onAdLoaded(
                            this@AdmobInterstitial, interstitialAdLoaded
                        )
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Worked example: with retryThreshold 2, the first and second failures
                    // re-request while still within ttl of atm_createdTimestamp, and the third
                    // falls through to releaseMedia; once ttl has passed, even the first failure
                    // stops retrying.
                    retryCount = retryCount + 1
                    val isRetry =
                        retryCount <= retryThreshold && System.currentTimeMillis() - atm_createdTimestamp < ttl
                    if (isRetry) {
                        // Retries reuse the same context and stored callback and are issued at
                        // once, with no delay between attempts.
                        requestAd(context)
                        val bundle = Bundle()
                        bundle.putString("retry_time", retryCount.toString())
                        Analytics.logEvent("AdmobInter_retry_load", bundle)
                    } else {
                        releaseMedia()
                        Analytics.logEvent("AdmobInter_FailedToLoad")
                    }
                }
            })
    }

    /**
     * Displays an ad within the given activity and sets a callback to handle fullscreen content events.
     * If the activity is null, the callback's onAdFailedToShowFullScreenContent method is invoked with an appropriate error.
     *
     * @param activity The Activity context to display the fullscreen ad.
     * @param fullScreenContentCallback The callback to handle various ad events.
     * @return True if the Ad is successfully shown, false otherwise.
     */
    fun showAd(activity: Activity?, fullScreenContentCallback: FullScreenContentCallback): Boolean {
        // The -99 error reaches the caller's callback synchronously and the stored ad is not
        // touched, so a later call with an activity can still show it.
        if (activity == null) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                AdError(
                    -99, "Activity = NULL", "Activity"
                )
            )
            Analytics.logEvent("activity_is_null")
            return false
        }
        return showAdInternal(activity, fullScreenContentCallback)
    }

    private fun showAdInternal(
        activity: Activity, callback: FullScreenContentCallback
    ): Boolean {

        // -95 means no ad is stored, either because loading has not succeeded yet or because reset
        // cleared it.
        if (interstitialAd == null) {
            callback.onAdFailedToShowFullScreenContent(
                AdError(
                    -95,
                    "adManagerInterstitialAd = NULL",
                    "InterstitialAd"
                )
            )
            return false
        } else {
            // The wrapper is installed before show so every full-screen event of this display
            // passes through it; true only means show was requested.
            interstitialAd?.fullScreenContentCallback = InterstitialCallbackWrapper(callback)
            interstitialAd?.show(activity)
            return true
        }
    }

    /**
     * Clears the stored ad after the base reset, so later showAd calls take the -95 path.
     */
    override fun reset() {
        super.reset()
        interstitialAd = null
    }

    private class InterstitialCallbackWrapper(val callback: FullScreenContentCallback) :
        FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            // The AdTracker mark is made before the caller's dismissal handler runs.
            AdTracker.markFullScreenAdShown()
            callback.onAdDismissedFullScreenContent()
        }

        /**
         * The caller is notified first, and the failure is then logged with the network type.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            callback.onAdFailedToShowFullScreenContent(adError)
            val bundle = Bundle()
            bundle.putString("type", "Admob")
            Analytics.logEvent("BInter_FailedToShow", bundle)
        }

        override fun onAdImpression() {
            callback.onAdImpression()
            val bundle = Bundle()
            bundle.putString("type", "Admob")
            Analytics.logEvent("BInter_impr", bundle)

            Analytics.logEvent("interstitial_ad_impr")
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }

        override fun onAdShowedFullScreenContent() {
            callback.onAdShowedFullScreenContent()
        }
    }

    companion object {

        /**
         * Loads an AdmobInterstitial ad.
         * @param context The context in which the ad is being loaded.
         * @param loadCallback Callback notified when the ad has loaded.
         * @param hasStartLoadCallBack Whether a load timeout is scheduled while loading.
         */
        @JvmStatic
        fun load(
            context: Context,
            loadCallback: InterstitialLoadCallback,
            hasStartLoadCallBack: Boolean = true
        ) {
            // Each call builds a new instance, so separate loads keep their own ad, flags and
            // callback.
            val wrapper = AdmobInterstitial(hasStartLoadCallBack)
            wrapper.startLoad(context, loadCallback)
        }
    }
}
