package com.alroren.core.bads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The splash interstitial: loaded through AdmobInterstitial with its load timeout, shown once.
 */
class SplashAd private constructor(
    private val loader: AdmobInterstitial,
    private val listener: Listener
) {
    interface Listener {
        fun onAdFailedToLoad(ad: SplashAd?)
        fun onAdClosed(ad: SplashAd?, adReport: AdReport)
        fun onAdLoaded(ad: SplashAd?)
    }

    /** Shows the ad; dismissal or a failed show reaches onAdClosed. False when it was not shown. */
    fun show(activity: Activity): Boolean {
        // Both outcomes end in onAdClosed: shown=true on dismissal, shown=false with the message
        // on failure.
        return loader.showAd(activity, object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                listener.onAdClosed(this@SplashAd, AdReport(true))
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                listener.onAdClosed(this@SplashAd, AdReport(false, adError.message))
            }
        })
    }

    companion object {
        /**
         * Loads the splash ad. The listener hears once: onAdLoaded, or onAdFailedToLoad(null)
         * after the timeout or the last failed retry; a load arriving after that is ignored.
         * [flag] is passed by the caller and changes nothing here.
         */
        @JvmStatic
        fun load(activity: Activity, listener: Listener, flag: Boolean) {
            // One flag per load: whichever of loaded and failed comes first wins, and the other is
            // dropped.
            val answered = AtomicBoolean(false)
            // The last argument is always true, whatever flag is.
            AdmobInterstitial.load(activity, object : InterstitialLoadCallback {
                override fun onAdLoaded(loader: AdmobInterstitial, ad: AdManagerInterstitialAd) {
                    // The SplashAd keeps this loader, and show() goes through it.
                    if (answered.compareAndSet(false, true)) listener.onAdLoaded(SplashAd(loader, listener))
                }

                override fun onLoadFailed() {
                    // Passes null because no SplashAd exists when loading fails.
                    if (answered.compareAndSet(false, true)) listener.onAdFailedToLoad(null)
                }
            }, true)
        }
    }
}
