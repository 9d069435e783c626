package com.dallavan.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of starting the app under Robolectric: the manifest's content providers, the
 * manifest's launcher activity, then each app activity that the running one starts.
 */
public final class AppStart {
    private AppStart() {
    }

    /** A device creates these before the first activity; Robolectric does not. */
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // An app without providers gets null here, not an empty array.
        if (pi.providers == null) return;
        for (ProviderInfo p : pi.providers) {
            // Created with the manifest's ProviderInfo, so the authority and other attributes
            // match.
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }

    /** Launches the app as a device does; returns every screen it showed, the launcher first. */
    public static List<Activity> launch() throws Exception {
        installProviders();
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        // The manifest's launcher intent, as tapping the app icon would send.
        Activity a = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Follows the chain until a screen starts no app activity.
        while (a != null) {
            screens.add(a);
            a = startNext(a);
        }
        return screens;
    }

    /** Launches the app and returns the screen it settles on: the home screen. */
    public static MainActivity home() throws Exception {
        List<Activity> screens = launch();
        // The last screen; the cast fails if the chain ends anywhere but home.
        return (MainActivity) screens.get(screens.size() - 1);
    }

    /** Starts the app activity that {@code from} asked for last, or returns null when it asked for none. */
    public static Activity startNext(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so a second call returns the following start
        // or null.
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws Exception {
        if (intent == null || intent.getComponent() == null) return null;
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what the new screen posted, such as a splash starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }
}
