// Stand-in for Unity Ads (not served here): initialisation, which completes for a non-empty game id.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class UnityAds {
    private static boolean initialized;

    private UnityAds() {
    }

    /** Answers later on the main looper: complete for a non-empty game id, else failed. */
    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
            } else {
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }
}
