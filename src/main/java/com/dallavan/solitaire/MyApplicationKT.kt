/*
 * Sets up Adjust attribution at startup, forwards activity pause and resume to Adjust, and
 * preloads one app-open ad. When the whole process returns to the foreground it shows that ad over
 * the last recorded activity, except the splash screen. AppOpenAdManager caches one ad with its
 * load time and treats it as stale after four hours. It reloads after each dismissal, failed show
 * or request made with no fresh ad. Its isShowing flag keeps activities started during an ad from
 * becoming currentActivity. showAppOpenAd lets callers continue once the ad ends or is skipped.
 */
package com.dallavan.solitaire

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.dallavan.solitaire.ui.SplashActivity
import com.alroren.core.AdTracker
import com.alroren.core.BTBApp
import com.alroren.core.utils.AdRevenueTracker
import com.gameoffline.klondike.solitaire.vegas.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/**
 * Abstract, so a concrete subclass must be the process's Application class; onCreate registers
 * this object both as activity callback and as process lifecycle observer.
 */
abstract class MyApplicationKT : BTBApp(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Null until onCreate; every use goes through ?. so calls made earlier do nothing.
     */
    private var appOpenAdManager: AppOpenAdManager? = null
    /**
     * Activity that foreground ads are shown over; written only in onActivityStarted.
     */
    private var currentActivity: Activity? = null

    private fun configureAdjust() {
        val appToken = getString(R.string.adjust_app_token)
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION

        val config = AdjustConfig(this, appToken, environment)
        config.setLogLevel(LogLevel.INFO)
        // Runs in onCreate before the lifecycle callbacks are registered, so the pause/resume
        // forwarding below begins only after configuration.
        Adjust.onCreate(config)
    }

    /**
     * These return resource ids; the ad manager resolves the app-open id itself with getString.
     */
    override fun getAppOpenAdId(): Int = R.string.admob_app_open_id
    override fun getBannerAdId(): Int = R.string.admob_banner_id
    override fun getInterstitialAdId(): Int = R.string.admob_full_id
    override fun getNativeAdId(): Int = R.string.admob_native_id
    override fun getRewardedAdId(): Int = R.string.admob_rewarded_video_id

    override fun getAppId(): String = "YOUR_APP_ID"
    override fun isDebugMode(): Boolean = false
    override fun isTestMode(): Boolean = false

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityStarted(activity: Activity) {
        // An activity started while the ad is on screen is not recorded, so currentActivity keeps
        // the activity the ad was shown over.
        if (appOpenAdManager?.isShowing != true) {
            currentActivity = activity
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onCreate() {
        super.onCreate()

        configureAdjust()

        registerActivityLifecycleCallbacks(this)
        // ProcessLifecycleOwner's ON_START fires when the app as a whole comes to the foreground,
        // not on each switch between activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Initialize Open Ad Manager / Preload ads here.
        appOpenAdManager = AppOpenAdManager(false)
        // The first load uses the application context; later reloads pass the activity the ad was
        // shown on.
        appOpenAdManager?.loadAd(applicationContext)
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        val activity = currentActivity
        // The splash screen runs its own SplashAd flow.
        if (activity is SplashActivity) {
            return
        }
        // Null when no activity has started yet, in which case nothing is shown.
        activity?.let { act: Activity ->
            try {
                appOpenAdManager?.showAd(act)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Shows the app open ad with a callback listener after the ad is dismissed. */
    fun showAppOpenAd(activity: Activity, listener: OnShowAdCompleteListener) {
        // Before onCreate the manager is null and the listener is not invoked.
        appOpenAdManager?.showAdWithListener(activity, listener)
    }

    /** Inner class that loads and shows app open ads. */
    private inner class AppOpenAdManager(private val isDebug: Boolean = false) {

        /**
         * The single cached ad; cleared after it is dismissed or fails to show.
         */
        private var loadedAd: AppOpenAd? = null
        /**
         * Stops a second request while one is in flight; reset by both load callbacks.
         */
        private var isLoading = false
        /**
         * Set true just before show and false on dismissal or failure; read by onActivityStarted.
         */
        var isShowing = false
        /**
         * Wall-clock millis of the last successful load; only meaningful together with a non-null
         * loadedAd.
         */
        private var loadTime: Long = 0


        fun loadAd(context: Context) {
            // A cached ad older than four hours does not count as available, so it passes this
            // check and gets replaced.
            if (isLoading || isAdAvailable()) return
            isLoading = true

            val request = AdRequest.Builder().build()
            val adId = getString(R.string.admob_app_open_id)
            AppOpenAd.load(context, adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    loadedAd = ad
                    isLoading = false
                    loadTime = Date().time
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // No retry here; the next load starts on the next show attempt or dismissal.
                    isLoading = false
                }
            })
        }

        private fun isAdAvailable(): Boolean {
            // Example: an ad loaded at 10:00 is usable at 13:59 but not at 14:00.
            return loadedAd != null && isLoadedWithin(4)
        }

        fun showAd(activity: Activity) {
            showAdWithListener(activity, NoOpAdCompleteListener())
        }

        fun showAdWithListener(activity: Activity, listener: OnShowAdCompleteListener) {
            // A call while an ad is on screen returns without invoking its listener.
            if (isShowing) return

            if (!isAdAvailable()) {
                // The caller is released at once, and a load is started for the next opportunity.
                listener.onComplete()
                loadAd(activity)
                return
            }

            loadedAd?.setOnPaidEventListener { adValue ->
                onPaidEvent(adValue)
            }
            loadedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Clearing first matters because loadAd returns early while a fresh ad is
                    // still cached.
                    loadedAd = null
                    isShowing = false
                    listener.onComplete()
                    loadAd(activity)
                    // Both a dismissal and the shown event mark a full-screen ad with AdTracker.
                    AdTracker.markFullScreenAdShown()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    loadedAd = null
                    isShowing = false
                    listener.onComplete()
                    loadAd(activity)
                }

                override fun onAdShowedFullScreenContent() {
                    AdTracker.markFullScreenAdShown()
                }
            }

            // Set before show so the ad's own activity start is not recorded as currentActivity.
            isShowing = true
            loadedAd?.show(activity)
        }

        private fun onPaidEvent(adValue: AdValue) {
            AdRevenueTracker.track(this.loadedAd, adValue)
        }

        private fun isLoadedWithin(hours: Long): Boolean {
            // hours * 3600000 converts to millis: 4 gives 14,400,000.
            return Date().time - loadTime < (hours * 3600000)
        }

        /**
         * Used by showAd for foreground ads where no caller waits.
         */
        private inner class NoOpAdCompleteListener : OnShowAdCompleteListener {
            override fun onComplete() {
                // No-op
            }
        }
    }

    /**
     * Invoked once per showAdWithListener call that is not rejected by isShowing: immediately when
     * no fresh ad exists, otherwise on dismissal or failure to show.
     */
    interface OnShowAdCompleteListener {
        fun onComplete()
    }
}
