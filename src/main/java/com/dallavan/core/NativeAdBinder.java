package com.dallavan.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdBinder {
    private NativeAdBinder() {
    }

    /**
     * Shows the ad's headline, body and call to action in the container, or hides the container
     * when there is no ad. {@code flag} is passed by the callers and changes nothing here.
     */
    public static void bindAd(NativeAd ad, ViewGroup container, boolean flag) {
        // With no ad the container is hidden, and views already in it stay.
        if (ad == null) {
            container.setVisibility(View.GONE);
            return;
        }
        Context context = container.getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(text(context, ad.getHeadline()));
        box.addView(text(context, ad.getBody()));
        box.addView(text(context, ad.getCallToAction()));
        // Cleared first, so binding again replaces the old box instead of adding a second one.
        container.removeAllViews();
        container.addView(box);
        container.setVisibility(View.VISIBLE);
    }

    private static TextView text(Context context, String value) {
        TextView view = new TextView(context);
        // A null headline, body or call to action shows as empty text.
        view.setText(value);
        return view;
    }
}
