package com.alroren.core.utils

import android.app.Activity
import com.alroren.core.bads.InterstitialAdManager

/** The forced interstitial: only the short cooldown holds it back. */
object FeatureScreen {
    @JvmStatic
    fun open(activity: Activity) {
        // Leaves InterstitialAdManager.source as the last AdTracker call set it.
        InterstitialAdManager.showWithCooldown(activity)
    }
}
