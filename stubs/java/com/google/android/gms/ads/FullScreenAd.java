// Stand-in for Google Mobile Ads (not served here): what the interstitial, rewarded and app-open ads share.
package com.google.android.gms.ads;

/** A full-screen ad's callbacks, and its show as StandIn reports it. */
public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Reports shown, impression, the paid event, {@code reward} (if any), then dismissal. */
    protected void report(Runnable reward) {
        StandIn.show(fullScreenContentCallback, onPaidEventListener, reward);
    }
}
