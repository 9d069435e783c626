// Stand-in for Unity Ads (not served here): a banner view, loaded once Unity Ads has initialised.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.unity3d.ads.UnityAds;

public class BannerView extends FrameLayout {
    private final String placementId;
    private IListener listener;

    /**
     * In this stub the size is ignored, unlike Unity's BannerView.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper, unless destroyed: loaded if Unity Ads has initialised, else failed to load. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (UnityAds.isInitialized()) {
                listener.onBannerLoaded(this);
            } else {
                listener.onBannerFailedToLoad(this,
                        new BannerErrorInfo("Unity Ads is not initialized (banner " + placementId + ")"));
            }
        });
    }

    /** Drops the listener, so a pending load no longer answers. */
    public void destroy() {
        listener = null;
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);
    }
}
