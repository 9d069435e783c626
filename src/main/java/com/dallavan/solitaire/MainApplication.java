/*
 * Applies the app's locale to the base context and again after configuration changes, and sets up
 * shared services at startup.
 */
package com.dallavan.solitaire;

import android.content.Context;
import android.content.res.Configuration;

import com.dallavan.solitaire.helper.LocaleHelper;

import java.util.Locale;

public class MainApplication extends MyApplicationKT {
    @Override
    protected void attachBaseContext(Context base) {
        // The default locale is recorded first, before the base context is wrapped.
        LocaleHelper.setSystemLocale(Locale.getDefault());
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applyLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppServices is initialised before its audioUpdateTask runs.
        AppServices.init(this);
        AppServices.audioUpdateTask.doInBackground(this);
    }
}
