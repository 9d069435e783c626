/*
 * Loads, shows and reloads a single shared Google Mobile Ads interstitial, with time-based
 * cooldowns deciding when it may appear. The companion exposes the singleton and static entry
 * points. It also has helpers that load standalone Ad Manager or AdMob interstitials and pass them
 * to caller lambdas. Every show path calls the listener's onAdClosed when nothing is shown, so
 * callers can resume their flow from that one callback. All cooldown checks read lastShownTime,
 * which is set when a shown ad is dismissed or through markShown and setLastShownTime.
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
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * The constructor is private, so the only instance is the one SingletonHolder creates.
 */
class InterstitialAdManager private constructor() {
    /**
     * Null means no ad is ready. Only the load callback sets this, and it is cleared after
     * dismissal, after a failed show, or when ensureLoaded finds it stale.
     */
    private var loadedAd: AdManagerInterstitialAd? = null

    /**
     * Counts consecutive failed loads and is reset to 0 only on success. With maxRetries 5,
     * failures 1 to 5 each start a new load, and the sixth logs inter_ad_failed_load and stops.
     */
    private var retryCount = 0
    private val maxRetries = 5

    /**
     * Receives the value and the ad on each paid event of an ad shown through showAdInternal,
     * after AdRevenueTracker has recorded it.
     */
    var paidEventCallback: PaidEventCallback<AdValue, AdManagerInterstitialAd?>? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private val extras = HashMap<String?, String?>()

    // Cooldown: trạng thái lần hiển thị cuối (ms epoch) và lần load cuối
    private val lastShownTime = AtomicLong(0)
    /**
     * Stamped when a load succeeds; ensureLoaded compares the current time against it to judge
     * freshness.
     */
    private val lastLoadTime = AtomicLong(0)

    private fun showAdInternal(
        activity: Activity?,
        adListener: AdListener?,
        hasLimitFreq: Boolean
    ): Boolean {
        // Returns true when this method has already notified the listener or will notify it later.
        // It returns false only when no ad is loaded, and then the caller calls onAdClosed. When
        // hasLimitFreq is true, nothing is shown and the listener is closed at once.
        if (hasLimitFreq || activity == null) {
            adListener?.onAdClosed()
            return true
        }

        if (loadedAd == null) {
            // Only starts a load for a later call; nothing is shown this time.
            loadAdInternal(activity)
            return false
        }

        // Listeners are attached at show time, so each show binds them to this call's adListener
        // and activity.
        loadedAd?.let { ad ->
            ad.setOnPaidEventListener { adValue ->
                AdRevenueTracker.track(ad, adValue)
                paidEventCallback?.onPaidEvent(adValue, ad)
            }
        }

        loadedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdImpression() {
                Analytics.logEvent("interstitial_ad_impr")
            }

            override fun onAdClicked() {
                Analytics.logEvent("ad_clicked_interstitial", Bundle().apply {
                    // Reads the companion's shared source at click time, not at show time.
                    putString("from", source)
                })
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                // The listener's onAdLoaded is used as the signal that the ad is on screen.
                adListener?.onAdLoaded()
            }

            override fun onAdDismissedFullScreenContent() {
                // Cooldowns are measured from dismissal. A failed show leaves this unchanged, so
                // the next call can try again right away.
                lastShownTime.set(System.currentTimeMillis())
                loadedAd = null
                adListener?.onAdClosed()
                loadAdInternal(activity)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                loadedAd = null
                adListener?.onAdClosed()
                loadAdInternal(activity)
            }
        })
        loadedAd?.show(activity)

        return true
    }

    fun showIfIntervalPassed(
        activity: Activity?, adListener: AdListener? = null,
      hasLimitFreq: Boolean = false, intervalMillis: Long
    ): Boolean {
        // For example, with intervalMillis 30000 and the last dismissal 10000 ms ago, the listener
        // is closed and true is returned without showing. While lastShownTime is still 0, elapsed
        // equals the current epoch time, so the first call passes.
        val elapsed = System.currentTimeMillis() - lastShownTime.get()
        if (elapsed < intervalMillis) {
            adListener?.onAdClosed()
            return true
        }
        val shown = showAdInternal(activity, adListener, hasLimitFreq)

        // False means no ad was loaded, and showAdInternal left closing the listener to this
        // caller.
        if (!shown) {
            adListener?.onAdClosed()
        }
        return shown
    }

    fun showWithCooldown(
        activity: Activity?,
        adListener: AdListener? = null,
        hasLimitFreq: Boolean = false,
        shortCoolDown:Boolean = false
    ): Boolean {
        val elapsed = System.currentTimeMillis() - lastShownTime.get()
        // The two gates are exclusive. shortCoolDown false checks cooldownMillis, and true checks
        // shortCooldownMillis.
        if (elapsed < AdConfig.settings.cooldownMillis && !shortCoolDown) {
            adListener?.onAdClosed()
            return true
        }
        if (System.currentTimeMillis() - lastShownTime.get() < AdConfig.settings.shortCooldownMillis && shortCoolDown) {
            adListener?.onAdClosed()
            return true
        }
        val shown = showAdInternal(activity, adListener, hasLimitFreq)
        if (!shown) {
            adListener?.onAdClosed()
        }
        return shown
    }

    fun ensureLoaded(context: Context?, maxAgeMillis: Long = D_AGE): Boolean {
        // Nếu có ad và chưa quá tuổi -> coi như sẵn sàng
        if (loadedAd != null) {
            // For example, with the default D_AGE of 600000 and an ad loaded 700000 ms ago, the ad
            // is dropped, a reload is requested and false is returned.
            val age = System.currentTimeMillis() - lastLoadTime.get()
            if (age < maxAgeMillis) return true
        }

        // Reached both when there is no ad and when the ad is too old.
        loadedAd = null
        requestLoad(context)
        return false
    }


    private fun loadAdInternal(context: Context?) {
        if (context == null) {
            return
        }


        // Test mode uses a fixed unit ID. Otherwise the ID comes from a string resource. A
        // resource id of 0 logs none_unit_full_ads and passes a placeholder string to load.
        val adUnitId: String = if (AdConfig.isTestMode) {
            "ca-app-pub-3940256099942544/1033173712"
        } else {
          if(AdConfig.settings.interstitialAdUnitResId!=0) context.getString(AdConfig.settings.interstitialAdUnitResId)
            else {
              Analytics.logEvent("none_unit_full_ads")
              "none-admob-id"
            }

        }
        AdManagerInterstitialAd.load(
            context, adUnitId,
            AdManagerAdRequest.Builder().build(), object : AdManagerInterstitialAdLoadCallback() {
                // The callback arrives later, so loadedAd can stay null for some time after this
                // method returns.
                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    retryCount = 0
                    loadedAd = interstitialAd
                    lastLoadTime.set(System.currentTimeMillis())
                    Analytics.logEvent("inter_ad_loaded")


                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    retryCount++
                    if (retryCount > maxRetries) {
                        Analytics.logEvent("inter_ad_failed_load")
                    } else {
                        // The retry starts at once, with no delay, using the same context.
                        loadAdInternal(context)
                        Analytics.logEvent(
                            "inter_ad_retry_load",
                            Bundle().apply {
                                putString("retry_time", retryCount.toString())
                            })
                    }
                }
            })
    }

    val isLoaded: Boolean
        get() = loadedAd != null

    val isExtendedCooldownPassed: Boolean
        get() {
            val elapsed = System.currentTimeMillis() - lastShownTime.get()
            // For example, with cooldownMillis 60000 and extraCooldownMillis 30000, 90000 ms must
            // pass since the last dismissal.
            return elapsed >= AdConfig.settings.extraCooldownMillis + AdConfig.settings.cooldownMillis
        }

    val isShortCooldownPassed: Boolean
        get() = (System.currentTimeMillis() - lastShownTime.get()) >= AdConfig.settings.shortCooldownMillis

    val isCooldownPassed: Boolean
        get() = (System.currentTimeMillis() - lastShownTime.get()) >= AdConfig.settings.cooldownMillis

    /**
     * The same comparison as the interval gate in showIfIntervalPassed, with no listener call and
     * no load.
     */
    fun hasElapsedSince(intervalMillis: Long): Boolean {
        return (System.currentTimeMillis() - lastShownTime.get()) >= intervalMillis
    }

    fun requestLoad(context: Context?) {
        // Does not check for an ad already loaded. A successful load replaces loadedAd.
        loadAdInternal(context)
    }

    /**
     * The JVM initializes this holder on the first read of instance, which makes creation lazy.
     */
    private object SingletonHolder {
        val instance = InterstitialAdManager()
    }

    companion object {
        /**
         * Global and mutable. The value at click time is sent with ad_clicked_interstitial.
         */
        var source = "unknown"
        private val adUnitNames = listOf(
            "HigheCPM_Interstitial_Unity_High",
            "HigheCPM_Interstitial_Unity_Med",
            "HigheCPM_Interstitial_Unity_Low",
            "Interstitial_Android"
        )

        /**
         * 10 minutes, which is 600000 ms, the default maxAgeMillis for ensureLoaded.
         */
        val D_AGE = TimeUnit.MINUTES.toMillis(10)

        // Singleton
        @get:JvmStatic
        val instance: InterstitialAdManager
            get() = SingletonHolder.instance

        @JvmStatic
        fun showWithDefaultCooldown(
            activity: Activity?,
            adListener: AdListener? = null,
            hasLimitFreq: Boolean = false
        ): Boolean {
            // Uses the full cooldownMillis gate.
            return instance.showWithCooldown(activity, adListener, hasLimitFreq)
        }

        @JvmStatic
        fun showWithCooldown(
            activity: Activity?,
            adListener: AdListener? = null,
            hasLimitFreq: Boolean = false
        ): Boolean {
            // Unlike the instance method's default, this static version passes shortCoolDown =
            // true, so only shortCooldownMillis applies.
            return instance.showWithCooldown(activity, adListener, hasLimitFreq,true)
        }

        @JvmStatic
        fun showWithInterval(
            activity: Activity?, adListener: AdListener? = null,
            hasLimitFreq: Boolean = false, intervalMillis: Long
        ): Boolean {
            return instance.showIfIntervalPassed(activity, adListener, hasLimitFreq, intervalMillis)
        }

        // Tuỳ chọn: chỉnh thời gian ban đầu nếu cần
        @JvmStatic
        fun setLastShownTime(epochMillis: Long) {
            // A future or negative time is replaced with now. For example, -1 starts the cooldowns
            // from the current time.
            if(epochMillis > System.currentTimeMillis()||epochMillis<0) instance.lastShownTime.set(System.currentTimeMillis())
            else instance.lastShownTime.set(epochMillis)
        }


        @JvmStatic
        fun markShown() {
            // Starts every cooldown from now without showing anything from this class.
            instance.lastShownTime.set(System.currentTimeMillis())
        }
        @JvmStatic
        fun loadAd(context: Context?) {
            instance.requestLoad(context)
        }

        fun loadManagerAd(
            context: Context?,
            adId: String?,
            success: (interstitialAd: AdManagerInterstitialAd) -> Unit,
            failed: () -> Unit
        ): Boolean {
            // Works apart from the shared loadedAd slot. A true result means the request was sent,
            // not that an ad loaded.
            if (context == null || adId == null) return false

            val adRequest = AdManagerAdRequest.Builder().build()
            AdManagerInterstitialAd.load(
                context, adId, adRequest,
                AdManagerLoadCallback(
                    failed,
                    success
                )
            )

            return true
        }

        private class AdManagerLoadCallback(
            val failed: () -> Unit,
            val success: (interstitialAd: AdManagerInterstitialAd) -> Unit
        ) : AdManagerInterstitialAdLoadCallback() {

            /**
             * Revenue is tracked for ads loaded here, but paidEventCallback is not called.
             */
            override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                // Called when an ad is successfully loaded.
                interstitialAd.setOnPaidEventListener { adValue: AdValue ->
                    AdRevenueTracker.track(interstitialAd, adValue)
                }
                // The caller owns the ad from here and must show it.
                success.invoke(interstitialAd)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                failed.invoke()
            }
        }

        /**
         * Same flow as loadManagerAd, but with an AdMob InterstitialAd and a plain AdRequest.
         */
        fun loadInterstitialAd(
            context: Context?,
            admobID: String?,
            success: (interstitialAd: InterstitialAd) -> Unit,
            failed: () -> Unit
        ): Boolean {
            if (context == null || admobID == null) return false

            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                context, admobID, adRequest,
                InterstitialLoadCallback(
                    failed = failed,
                    success = success
                )
            )

            return true
        }

        private class InterstitialLoadCallback(
            val failed: () -> Unit,
            val success: (interstitialAd: InterstitialAd) -> Unit
        ) :
            InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // Called when an ad is successfully loaded.

                interstitialAd.setOnPaidEventListener { adValue: AdValue ->
                    AdRevenueTracker.track(interstitialAd, adValue)
                }
                success.invoke(interstitialAd)


            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // No retry is made here; the caller decides what to do after a failure.
                failed.invoke()
            }
        }
    }
}
