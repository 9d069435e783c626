// Stand-in for Google Mobile Ads (not served here): a rewarded ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class RewardedAd extends FullScreenAd {
    private RewardedAd() {
    }

    /**
     * Context and request are ignored in this stub.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, RewardedAdLoadCallback callback) {
        StandIn.answerLoad(adUnitId, new RewardedAd(), callback);
    }

    /** The reward is granted before dismissal. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        report(() -> listener.onUserEarnedReward(new RewardItem() { }));
    }
}
