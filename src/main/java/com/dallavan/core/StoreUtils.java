package com.dallavan.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class StoreUtils {
    private StoreUtils() {
    }

    /** Opens the store page of the package: the store app, or the web page when no app takes it. */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // market: needs an installed store app; without one this throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This call is not caught: with no browser either, the exception reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
