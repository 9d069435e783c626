/*
 * Turns an ad's paid event into an analytics event, written through Analytics.logEvent.
 */
package com.alroren.core.utils

import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * One "ad_revenue" event per paid event: value (currency units), currency and ad type.
 */
object AdRevenueTracker {
    @JvmStatic
    fun track(ad: Any?, adValue: AdValue) {
        // Only these four ad classes get a type name; any other object, null included, is logged
        // as unknown.
        val adType = when (ad) {
            is InterstitialAd -> "interstitial"
            is RewardedAd -> "rewarded"
            is NativeAd -> "native"
            is AppOpenAd -> "app_open"
            else -> "unknown"
        }
        Analytics.logEvent("ad_revenue", Bundle().apply {
            // valueMicros counts millionths of the currency unit, so 1,500,000 micros logs as 1.5.
            putDouble("value", adValue.valueMicros / 1_000_000.0)
            putString("currency", adValue.currencyCode)
            putString("ad_type", adType)
        })
    }
}
