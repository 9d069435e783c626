// Stand-in for Google Mobile Ads (not served here): the load and show behaviour shared by the stand-in ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.regex.Pattern;

/** Answers loads and shows later on the main looper, never inside the call. */
public final class StandIn {
    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private StandIn() {
    }

    public static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    public static boolean isValidUnitId(String adUnitId) {
        return adUnitId != null && UNIT_ID.matcher(adUnitId).matches();
    }

    public static LoadAdError invalidUnitError(String adUnitId) {
        return new LoadAdError(1, "Invalid ad unit id: " + adUnitId, "com.google.android.gms.ads");
    }

    /** Hands {@code ad} to the callback for a valid unit id, else a LoadAdError. */
    public static <AdT> void answerLoad(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        post(() -> {
            if (isValidUnitId(adUnitId)) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(invalidUnitError(adUnitId));
            }
        });
    }

    /** Reports shown, impression, a zero-value paid event, the reward (if any), then dismissal. */
    public static void show(FullScreenContentCallback callback, OnPaidEventListener paidListener, Runnable reward) {
        if (callback != null) {
            post(callback::onAdShowedFullScreenContent);
            post(callback::onAdImpression);
        }
        if (paidListener != null) {
            post(() -> paidListener.onPaidEvent(new AdValue(0, "USD")));
        }
        if (reward != null) {
            post(reward);
        }
        if (callback != null) {
            post(callback::onAdDismissedFullScreenContent);
        }
    }
}
