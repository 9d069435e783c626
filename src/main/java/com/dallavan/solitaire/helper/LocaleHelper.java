package com.dallavan.solitaire.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app in the locale the system had when the app started.
 */
public class LocaleHelper {
    /**
     * Read once when the class loads, so it holds the default locale of process start until
     * setSystemLocale replaces it.
     */
    private static Locale systemLocale = Locale.getDefault();

    public static void setSystemLocale(Locale locale) {
        systemLocale = locale;
    }

    /** A context like {@code base}, in the system locale. */
    public static Context wrap(Context base) {
        // A copy, so the base context's own configuration stays as it was.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(systemLocale);
        return base.createConfigurationContext(config);
    }

    /** Puts the system locale back into the default locale and {@code context}'s resources. */
    public static void applyLocale(Context context) {
        // Also resets the JVM default, so formatting without an explicit locale follows the system
        // locale again.
        Locale.setDefault(systemLocale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(systemLocale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
