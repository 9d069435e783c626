// Stand-in for Google Mobile Ads (not served here): loads native ads for one unit id.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /** Delivers {@code count} native ads for a valid unit id, else one onAdFailedToLoad. */
    public void loadAds(AdRequest request, int count) {
        // Unlike the real SDK, which fetches ads from its servers and may return fewer than asked,
        // this ignores the request and always delivers exactly count ads for any unit id StandIn
        // accepts.
        StandIn.post(() -> {
            if (!StandIn.isValidUnitId(adUnitId)) {
                adListener.onAdFailedToLoad(StandIn.invalidUnitError(adUnitId));
                return;
            }
            for (int i = 0; i < count; i++) {
                nativeAdListener.onNativeAdLoaded(new NativeAd(adUnitId));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdListener, adListener);
        }
    }
}
