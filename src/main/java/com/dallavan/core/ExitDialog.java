/*
 * Builds an exit confirmation dialog through Builder. The constructor inflates the layout and asks
 * NativeAdCache for a native ad. A loaded ad is bound into ad_view, and a failed load hides
 * ad_view. It then wires both buttons. Builder collects the activity, ad unit, exit action, layout
 * and cancelable flag. build() does all of that work, and show() only puts the dialog on screen.
 */
package com.dallavan.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.alroren.core.bads.NativeAdCache;
import com.gameoffline.klondike.solitaire.vegas.R;

import kotlin.Unit;

/**
 * Exit confirmation built from the given layout: a native ad in its ad_view, btn_exit runs the
 * exit callback and btn_stay closes the dialog.
 */
public class ExitDialog {
    private final Dialog dialog;

    private ExitDialog(Builder builder) {
        Activity activity = builder.activity;
        @SuppressLint("InflateParams")
        View root = activity.getLayoutInflater().inflate(builder.layoutRes, null);

        // The ad is requested when the dialog is built, so it is usually bound before back is pressed.
        ViewGroup adView = root.findViewById(R.id.ad_view);
        NativeAdCache.loadNativeAd(activity, builder.adUnitId, ad -> {
            NativeAdBinder.bindAd(ad, adView, false);
            return Unit.INSTANCE;
        }, () -> {
            NativeAdBinder.bindAd(null, adView, false);
            return Unit.INSTANCE;
        });

        // Whether the back key can close the dialog comes from Builder, true unless
        // setCancelable(false) was called.
        dialog = new AlertDialog.Builder(activity).setView(root).setCancelable(builder.cancelable).create();
        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own shape show in place
            // of the dialog window's default one.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        root.findViewById(R.id.btn_exit).setOnClickListener(v -> {
            // The dialog is closed first, so it is already gone when the exit action runs,
            // whatever that action does.
            dialog.dismiss();
            builder.onExit.run();
        });
        root.findViewById(R.id.btn_stay).setOnClickListener(v -> dialog.dismiss());
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final String adUnitId;
        private final Runnable onExit;
        /**
         * Stays 0 until setLayout is called, and build() inflates it as it is, so setLayout must
         * come before build().
         */
        private int layoutRes;
        private boolean cancelable = true;

        public Builder(Activity activity, String adUnitId, Runnable onExit) {
            this.activity = activity;
            this.adUnitId = adUnitId;
            this.onExit = onExit;
        }

        public Builder setLayout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ExitDialog build() {
            return new ExitDialog(this);
        }
    }
}
