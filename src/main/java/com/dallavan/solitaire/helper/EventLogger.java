package com.dallavan.solitaire.helper;

import android.content.Context;

import com.alroren.core.utils.Analytics;

import java.util.Locale;

/**
 * Sends the app's own events through Analytics, named after the event type in lower case.
 */
public class EventLogger {
    public enum EventType {
        CARD_SET
    }

    public EventLogger(Context context) {
    }

    public void log(EventType type) {
        // Locale.US keeps the name stable: CARD_SET logs as card_set in any locale.
        Analytics.logEvent(type.name().toLowerCase(Locale.US));
    }
}
