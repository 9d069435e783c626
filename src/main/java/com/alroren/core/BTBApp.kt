package com.alroren.core

import android.app.Application

/**
 * Application base of the ads library: the app names its ad units and modes, and onCreate hands
 * them to the ad settings (AdsManager).
 */
abstract class BTBApp : Application() {
    abstract fun getAppOpenAdId(): Int
    abstract fun getBannerAdId(): Int
    abstract fun getInterstitialAdId(): Int
    abstract fun getNativeAdId(): Int
    abstract fun getRewardedAdId(): Int
    abstract fun getAppId(): String
    abstract fun isDebugMode(): Boolean
    abstract fun isTestMode(): Boolean

    override fun onCreate() {
        super.onCreate()
        // Fills the ad settings before any activity starts. getAppId and isDebugMode are not read
        // here.
        val ads = AdsManager.getInstance()
        ads.setAppOpenAdId(getAppOpenAdId())
        ads.setBannerAdId(getBannerAdId())
        ads.setInterstitialAdId(getInterstitialAdId())
        ads.setNativeAdId(getNativeAdId())
        ads.setRewardedAdId(getRewardedAdId())
        // AdsManager.initialize overwrites this later with its own testMode argument.
        ads.isTestMode = isTestMode()
    }
}
