package com.alroren.core

import android.app.Activity
import com.alroren.core.bads.InterstitialAdManager
import com.google.android.gms.ads.AdListener

/**
 * The app's entry to interstitials and to the shared full-screen cooldown.
 */
object AdTracker {
    /** Shows the interstitial under the regular cooldown; [source] is sent as "from" on clicks. */
    @JvmStatic
    fun showInterstitial(
        activity: Activity?,
        source: String,
        adListener: AdListener?,
        hasLimitFreq: Boolean
    ) {
        // Set before the show so that the show which follows reports this source.
        InterstitialAdManager.source = source
        InterstitialAdManager.showWithDefaultCooldown(activity, adListener, hasLimitFreq)
    }

    /** A full-screen ad was shown or dismissed elsewhere: the cooldown starts now. */
    @JvmStatic
    fun markFullScreenAdShown() {
        // Starts the cooldown shared by every full-screen ad shown through InterstitialAdManager.
        InterstitialAdManager.markShown()
    }
}
