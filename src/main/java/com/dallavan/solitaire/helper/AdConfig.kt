package com.dallavan.solitaire.helper

import com.alroren.core.utils.RemoteConfigValues

/**
 * Reads ad timing and reward amounts from remote config, with defaults used when a key is missing.
 */
object AdConfig {
    private const val AD_INTERVAL = "ad_interval"
    private const val FORCE_AD_INTERVAL = "force_ad_interval"
    private const val EXTRA_AD_INTERVAL = "extra_ad_interval"
    private const val REWARD_HINTS = "reward_hints"
    private const val REWARD_MIX_CARDS = "reward_mix_cards"
    private const val USE_COLLAPSIBLE_BANNER = "use_collapsible_banner"

    /**
     * Get extra ad interval from remote config
     * Default value is 20000
     */
    @JvmStatic
    fun getExtraAdInterval(): Long {
        // Intervals are passed to AdsManager as Long values; 20000 is the default when the key has
        // no value.
        return RemoteConfigValues.getLong(EXTRA_AD_INTERVAL, 20000)
    }

    /**
     * Get forced ad interval from remote config
     * Default value is 20000
     */
    @JvmStatic
    fun getForceAdInterval(): Long {
        return RemoteConfigValues.getLong(FORCE_AD_INTERVAL, 20000)
    }

    /**
     * Get number of reward hints from remote config
     * Default value is 2
     */
    @JvmStatic
    fun getRewardHints(): Int {
        // Stored as a long in remote config; toInt truncates values outside the Int range.
        return RemoteConfigValues.getLong(REWARD_HINTS, 2).toInt()
    }

    /**
     * Get number of reward mix cards from remote config
     * Default value is 2
     */
    @JvmStatic
    fun getRewardMixCards(): Int {
        return RemoteConfigValues.getLong(REWARD_MIX_CARDS, 2).toInt()
    }

    /**
     * Get regular ad interval from remote config
     * Default value is 20000
     */
    @JvmStatic
    fun getAdInterval(): Long {
        return RemoteConfigValues.getLong(AD_INTERVAL, 20000)
    }

    /**
     * Collapsible banners stay on unless remote config turns them off.
     */
    @JvmStatic
    fun getUseCollapsibleBanner(): Boolean {
        return RemoteConfigValues.getBoolean(USE_COLLAPSIBLE_BANNER, true)
    }
}
