package com.alroren.core.utils

/**
 * Remote-config values by key (filled from the defaults XML by AdsManager.initRemoteConfig).
 * A missing or unreadable key gives the caller's default.
 */
object RemoteConfigValues {
    /**
     * No locking; putting a key again replaces its value.
     */
    private val values = HashMap<String, String>()

    @JvmStatic
    fun put(key: String, value: String) {
        values[key] = value
    }

    /**
     * "20000" reads as 20000; "20s" or a blank string gives the default.
     */
    @JvmStatic
    fun getLong(key: String, default: Long): Long = values[key]?.toLongOrNull() ?: default

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean =
        values[key]?.toBooleanStrictOrNull() ?: default
}
