package com.alroren.core.utils

/** Remote-config switch for the home screen's forced interstitial; off by default. */
object FeatureFlags {
    private const val KEY = "force_ad_on_home"

    /**
     * Only the exact strings "true" and "false" count; anything else gives false.
     */
    @JvmStatic
    fun isEnabled(): Boolean = RemoteConfigValues.getBoolean(KEY, false)
}
