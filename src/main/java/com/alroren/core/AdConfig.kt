package com.alroren.core

/**
 * Read side of the ad settings held by AdsManager.
 */
object AdConfig {
    /**
     * Reads through to the shared AdsManager on every access, so later changes show here.
     */
    val isTestMode: Boolean
        get() = AdsManager.getInstance().isTestMode

    val settings: AdsManager
        get() = AdsManager.getInstance()
}
