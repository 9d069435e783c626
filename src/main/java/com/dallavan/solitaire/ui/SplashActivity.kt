/*
 * Launch screen that sets ad ids, initialises the ad SDK, fetches remote config and loads a splash
 * ad. It then opens MainActivity once the ad closes, fails to load or is null on load.
 */
package com.dallavan.solitaire.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dallavan.solitaire.MainActivity
import com.alroren.core.AdTracker
import com.alroren.core.AdsManager
import com.alroren.core.bads.AdReport
import com.alroren.core.bads.SplashAd
import com.alroren.core.utils.Analytics
import com.gameoffline.klondike.solitaire.vegas.R
import java.util.concurrent.atomic.AtomicInteger

class SplashActivity : AppCompatActivity(), SplashAd.Listener {

    /**
     * Stays 0 until the first navigation; compareAndSet makes navigation one-shot.
     */
    private val launchGuard = AtomicInteger(0)

    private fun initAds() {
        AdsManager.getInstance().apply {
            setBannerAdId(R.string.admob_banner_id)
            setInterstitialAdId(R.string.admob_full_id)
            setNativeAdId(R.string.admob_native_id)
            setAppOpenAdId(R.string.admob_app_open_id)
            setRewardedAdId(R.string.admob_rewarded_video_id)
        }

        // The ad unit ids are set on the instance before initialize is called.
        AdsManager.initialize(
            this,
            false,
            "YOUR_APP_ID",
            false,
            {},
            "YOUR_SDK_KEY"
        )
    }

    private fun navigateToMain() {
        // Closing, failing and a null loaded ad can each reach here; only the first call starts
        // MainActivity and finishes the splash.
        if (launchGuard.compareAndSet(0, 1)) {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }

    override fun onAdFailedToLoad(ad: SplashAd?) {
        navigateToMain()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initAds()
        fetchRemoteConfig()
        // This activity is both the context and the listener for the result callbacks.
        SplashAd.load(
            this, this, false
        )
        Analytics.logEvent("on_screen_splash")
    }

    private fun fetchRemoteConfig() {
        // The block copies the interval and banner values read through AdConfig into the
        // AdsManager instance when the library invokes it.
        AdsManager.initRemoteConfig(
            this, R.xml.remote_config_defaults
        ) {
            AdsManager.getInstance().setAdInterval(com.dallavan.solitaire.helper.AdConfig.getAdInterval())
            AdsManager.getInstance().setForceAdInterval(com.dallavan.solitaire.helper.AdConfig.getForceAdInterval())
            AdsManager.getInstance().setExtraAdInterval(com.dallavan.solitaire.helper.AdConfig.getExtraAdInterval())
            AdsManager.getInstance().setUseCollapsibleBanner(com.dallavan.solitaire.helper.AdConfig.getUseCollapsibleBanner())
        }
    }


    override fun onAdClosed(ad: SplashAd?, adReport: AdReport) {
        // The ad is marked as shown before leaving the splash.
        AdTracker.markFullScreenAdShown()
        navigateToMain()
    }

    override fun onAdLoaded(ad: SplashAd?) {
        // A null ad skips showing and goes straight to MainActivity.
        ad?.show(this)
            ?: navigateToMain()
    }
}
