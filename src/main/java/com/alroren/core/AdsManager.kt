package com.alroren.core

import android.content.Context
import com.alroren.core.bads.unity.UnityAdsInitializer
import com.alroren.core.utils.RemoteConfigValues
import com.google.android.gms.ads.MobileAds
import org.xmlpull.v1.XmlPullParser

/**
 * The ad settings: ad unit string resources, the interstitial cooldowns (ms) and the
 * collapsible-banner flag. The setters keep the names the app calls; the readers use the
 * property names.
 */
class AdsManager private constructor() {
    /**
     * BTBApp.onCreate sets this, and so does initialize; whichever runs later wins.
     */
    var isTestMode = false

    /**
     * Zero means not set yet; BTBApp.onCreate fills all five ids.
     */
    var bannerAdUnitResId = 0
        private set
    var interstitialAdUnitResId = 0
        private set
    var nativeAdUnitResId = 0
        private set
    var appOpenAdUnitResId = 0
        private set
    var rewardedAdUnitResId = 0
        private set

    /** ad_interval: the regular cooldown after a full-screen ad. */
    var cooldownMillis = DEFAULT_INTERVAL
        /**
         * Writable only through setAdInterval, the setter name the app calls.
         */
        private set

    /** force_ad_interval: the cooldown of forced shows. */
    var shortCooldownMillis = DEFAULT_INTERVAL
        private set

    /** extra_ad_interval: added to cooldownMillis for the extended cooldown. */
    var extraCooldownMillis = DEFAULT_INTERVAL
        /**
         * With the defaults, the extended cooldown is 20000 + 20000 = 40000 ms.
         */
        private set

    /**
     * On by default; only setUseCollapsibleBanner(false) turns it off.
     */
    var collapsibleBanner = true
        private set

    fun setBannerAdId(id: Int) {
        bannerAdUnitResId = id
    }

    fun setInterstitialAdId(id: Int) {
        interstitialAdUnitResId = id
    }

    fun setNativeAdId(id: Int) {
        nativeAdUnitResId = id
    }

    fun setAppOpenAdId(id: Int) {
        appOpenAdUnitResId = id
    }

    fun setRewardedAdId(id: Int) {
        rewardedAdUnitResId = id
    }

    /**
     * No range check: a zero or negative value is stored as given.
     */
    fun setAdInterval(millis: Long) {
        cooldownMillis = millis
    }

    fun setForceAdInterval(millis: Long) {
        shortCooldownMillis = millis
    }

    fun setExtraAdInterval(millis: Long) {
        extraCooldownMillis = millis
    }

    fun setUseCollapsibleBanner(use: Boolean) {
        collapsibleBanner = use
    }

    companion object {
        /** The default the remote-config keys also use. */
        private const val DEFAULT_INTERVAL = 20000L

        /**
         * Built once with the companion; getInstance always returns this same object.
         */
        private val manager = AdsManager()

        @JvmStatic
        fun getInstance(): AdsManager = manager

        /**
         * Records test mode and starts Mobile Ads and Unity Ads (with [unityGameId]); [onInitialized]
         * runs once Mobile Ads reports completion. [isDebug] and [appId] are not needed here.
         */
        @JvmStatic
        fun initialize(
            context: Context,
            isDebug: Boolean,
            appId: String,
            testMode: Boolean,
            onInitialized: () -> Unit,
            unityGameId: String
        ) {
            // Stored before the SDKs start, so code run from onInitialized sees the final value.
            manager.isTestMode = testMode
            // onInitialized waits for Mobile Ads only; Unity Ads starts without waiting for it.
            MobileAds.initialize(context) { onInitialized() }
            UnityAdsInitializer.instance.initialize(context, unityGameId, testMode)
        }

        /**
         * Reads the <defaultsMap> XML [defaultsRes] into RemoteConfigValues, then runs [onDone].
         * No remote service is reachable, so the defaults are the values.
         */
        @JvmStatic
        fun initRemoteConfig(context: Context, defaultsRes: Int, onDone: () -> Unit) {
            // Only <key> and <value> tags count, as in
            // <entry><key>ad_interval</key><value>20000</value></entry>.
            val parser = context.resources.getXml(defaultsRes)
            // The last key read pairs with the next value; a value before any key is dropped.
            var key: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "key" -> key = parser.nextText().trim()
                    "value" -> key?.let { RemoteConfigValues.put(it, parser.nextText().trim()) }
                }
            }
            // A parse or IO exception from next() skips both close and onDone.
            parser.close()
            // Runs on the caller's thread, after every value is stored.
            onDone()
        }
    }
}
