package com.alroren.core.utils

import android.os.Bundle
import android.util.Log

/**
 * Analytics events, recorded in the log under the tag "Analytics" as the name and its parameters.
 */
object Analytics {
    private const val TAG = "Analytics"

    @JvmStatic
    @JvmOverloads
    fun logEvent(name: String, params: Bundle? = null) {
        // Without params only the name is logged; with them, the Bundle's string form follows the
        // name.
        Log.i(TAG, if (params == null) name else "$name $params")
    }

    @JvmStatic
    fun logBannerAdLoaded() = logEvent("banner_ad_loaded")

    @JvmStatic
    fun logBannerAdClick() = logEvent("banner_ad_click")

    @JvmStatic
    fun logBannerAdFailed() = logEvent("banner_ad_failed")
}
