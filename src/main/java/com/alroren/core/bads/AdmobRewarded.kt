/*
 * Loads and shows a rewarded ad in the same way as the interstitial loader. load rejects a null
 * context, then creates a private instance whose startLoad resets its loaded flag and retry count,
 * stores the RewardedLoadCallback, requests the ad and optionally arms a timeout on the shared
 * handler. The first successful load wires revenue tracking, cancels the timeout and passes this
 * instance and the ad to the callback. Failures re-request until the retry threshold or ttl is
 * reached and then release the loader. showAd displays the stored ad through an analytics wrapper,
 * and the reward listener records the reward in isRewardEarned.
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
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdmobRewarded private constructor(
    hasStartLoadCallBack: Boolean = true
) : BaseAdLoader(AdType.RewardedAd, hasStartLoadCallBack) {
    private var rewardedAd: RewardedAd? = null
    /**
     * Read inside the paid-event listener at event time, so it only needs to be set before revenue
     * arrives.
     */
    var paidEventCallback: PaidEventCallback<AdValue, RewardedAd>? = null

    private fun startLoad(
        context: Context,
        loadCallback: RewardedLoadCallback
    ) {
        atm_isAdLoaded.set(false)
        atm_retryCount.set(0)
        setLoadCallback(loadCallback)
        requestAd(context)
        if (hasStartLoadCallback) {
            handler.postDelayed(runnableLoadErrorOnTimeout, loadTimeout)
        }
    }

    /**
     * The context is non-null here because load rejects null before any instance exists.
     */
    private fun requestAd(context: Context) {
        val rewardedAdUnit = if (AdConfig.isTestMode) {
            "ca-app-pub-3940256099942544/5224354917"
        } else {
            if(AdConfig.settings.rewardedAdUnitResId != 0) {
                context.getString(AdConfig.settings.rewardedAdUnitResId)
            }else {
                Analytics.logEvent("none_unit_rewarded_ads")
                "none-admob-id"
            }

        }
        val adRequest = AdManagerAdRequest.Builder().build()
        RewardedAd.load(
            context,
            rewardedAdUnit,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    retryCount = 0
                    // Only the first success per load cycle wires the listener, cancels the
                    // timeout and notifies; rewardedAd is assigned before the guard either way.
                    if (atm_isAdLoaded.compareAndSet(false, true)) {
                        rewardedAd?.let { loadedAd ->
                            loadedAd.onPaidEventListener = OnPaidEventListener { adValue ->
                                AdRevenueTracker.track(
                                    loadedAd,
                                    adValue
                                )
                                paidEventCallback?.onPaidEvent(
                                    adValue,
                                    loadedAd
                                )
                            }
                        }
                        if(hasStartLoadCallback) {
                            handler.removeCallbacks(runnableLoadErrorOnTimeout)
                        }
                        (loadCallback as? RewardedLoadCallback)?.onAdLoaded(
                            this@AdmobRewarded, ad
                        )
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    retryCount = retryCount + 1
                    // Worked example: with retryThreshold 3 and time still within ttl, failures
                    // one to three each re-request, and the fourth logs and releases; past ttl,
                    // any failure releases.
                    if( retryCount <= retryThreshold &&  System.currentTimeMillis() - atm_createdTimestamp < ttl ) {
                        requestAd(context)
                        val bundle = Bundle()
                        bundle.putString("retry_time", retryCount.toString())
                        Analytics.logEvent("AdmobRewarded_retry_load", bundle)
                    } else {
                        Analytics.logEvent("AdmobRewarded_FailedToLoad")
                        // After the last allowed failure the loader is released, which reports
                        // the failure to the callback.
                        releaseMedia()
                    }
                }

            })
    }

    fun showAd(
        activity: Activity?, fullScreenContentCallback: FullScreenContentCallback
    ): Boolean {
        // Returns false without calling the FullScreenContentCallback, unlike the interstitial, so
        // the caller must handle the false result itself.
        if (activity == null) {
            return false
        } else {
            return showRewardedInternal(activity, fullScreenContentCallback)
        }
    }

    private fun showRewardedInternal(
        activity: Activity, callback: FullScreenContentCallback
    ): Boolean {

        // No error callback is raised when nothing is loaded; only the false return signals it.
        if (rewardedAd == null) {
            return false
        } else {
            rewardedAd?.fullScreenContentCallback = RewardedCallbackWrapper(callback)

            // The reward lambda only sets isRewardEarned; returning true means show was requested,
            // and the reward may arrive later or not at all.
            rewardedAd?.show(activity) {
                isRewardEarned = true
            }
            return true
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context?, loadCallback: RewardedLoadCallback) {
            // A null context fails at once through onLoadFailed, before any instance or timeout
            // exists.
            if (context == null) {
                loadCallback.onLoadFailed()
                return
            }

            // The default constructor argument is used, so loads from here always arm the timeout.
            val wrapper = AdmobRewarded()
            wrapper.startLoad(context, loadCallback)
        }
    }

    private class RewardedCallbackWrapper(val callback: FullScreenContentCallback) :
        FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            // Here the caller's dismissal handler runs before AdTracker is marked, the reverse of
            // the interstitial wrapper.
            callback.onAdDismissedFullScreenContent()
            AdTracker.markFullScreenAdShown()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            callback.onAdFailedToShowFullScreenContent(adError)
            val bundle = Bundle()
            bundle.putString("type", "Admob")
            Analytics.logEvent("BRewarded_FailedToShow", bundle)
        }

        override fun onAdImpression() {
            callback.onAdImpression()
            val bundle = Bundle()
            bundle.putString("type", "Admob")
            Analytics.logEvent("BRewarded_impr", bundle)
            Analytics.logEvent("rewarded_ad_impr")
        }


        override fun onAdClicked() {
            callback.onAdClicked()
        }

        override fun onAdShowedFullScreenContent() {
            callback.onAdShowedFullScreenContent()
        }

    }

}
