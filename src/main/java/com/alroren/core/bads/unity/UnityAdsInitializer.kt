/*
 * Starts the Unity Ads SDK through one shared instance that is also its initialization listener,
 * and logs whether the start succeeded or failed.
 */
package com.alroren.core.bads.unity

import android.content.Context
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import logging.Logger

class UnityAdsInitializer private constructor() : IUnityAdsInitializationListener {
    /**
     * A null context skips initialization silently; otherwise this instance receives the
     * completion callbacks.
     */
    fun initialize(context: Context?, unityGameID: String, testMode: Boolean) {
        context?.let { UnityAds.initialize(it, unityGameID, testMode, this) }
    }

    override fun onInitializationComplete() {
        Logger.e("Unity onInitializationComplete")
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        // A null message is logged as the word null.
        Logger.e("Unity onInitializationFailed ${message?:"null"}")
    }

    companion object {
        @JvmStatic
        val instance: UnityAdsInitializer
            get() = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance: UnityAdsInitializer = UnityAdsInitializer()
    }
}
