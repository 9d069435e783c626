package com.alroren.core.utils

import android.app.Activity
import com.alroren.core.AdTracker

/** The regular interstitial, under the regular cooldown. */
object FallbackScreen {
    @JvmStatic
    fun open(activity: Activity) {
        // No listener and no frequency limit; clicks report "home" as the source.
        AdTracker.showInterstitial(activity, "home", null, false)
    }
}
