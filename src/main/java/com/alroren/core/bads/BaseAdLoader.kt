package com.alroren.core.bads

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * State of one Admob load: its callback, retry limits and a load timeout on the main looper.
 * A load failure reaches the callback's onLoadFailed() at most once.
 */
open class BaseAdLoader(val adType: AdType, val hasStartLoadCallback: Boolean) {
    /**
     * While this is true, the timeout runnable reports nothing.
     */
    val atm_isAdLoaded = AtomicBoolean(false)
    val atm_retryCount = AtomicInteger(0)
    /**
     * Set once at construction; reset() leaves it alone, so ttl counts from creation.
     */
    val atm_createdTimestamp = System.currentTimeMillis()

    var retryCount = 0

    /** Failed loads retried after the first one. */
    val retryThreshold = 3

    /** Time (ms) a load may take before the callback is told it failed. */
    val loadTimeout = 10_000L

    /** Age (ms) of the loader after which failed loads are no longer retried. */
    val ttl = 60_000L

    var isRewardEarned = false

    val handler = Handler(Looper.getMainLooper())

    /**
     * Makes onLoadFailed once-only, since the timeout and releaseMedia can both fire.
     */
    private val failureReported = AtomicBoolean(false)
    private var callback: Any? = null

    /** An InterstitialLoadCallback or a RewardedLoadCallback. */
    val loadCallback: Any?
        get() = callback

    /**
     * Meant for the main-looper handler, so a timeout reaches the callback on the main thread.
     */
    val runnableLoadErrorOnTimeout = Runnable {
        if (!atm_isAdLoaded.get()) reportLoadFailed()
    }

    fun setLoadCallback(loadCallback: Any) {
        callback = loadCallback
    }

    /** Ends a load whose retries are used up: the timeout is cancelled and the failure reported. */
    fun releaseMedia() {
        handler.removeCallbacks(runnableLoadErrorOnTimeout)
        reportLoadFailed()
    }

    open fun reset() {
        handler.removeCallbacks(runnableLoadErrorOnTimeout)
        // The callback is cleared before failureReported is rearmed, so a stale failure finds no
        // callback.
        callback = null
        failureReported.set(false)
        atm_isAdLoaded.set(false)
        atm_retryCount.set(0)
        retryCount = 0
        isRewardEarned = false
    }

    private fun reportLoadFailed() {
        // compareAndSet keeps this once-only even when the timeout and releaseMedia race.
        if (!failureReported.compareAndSet(false, true)) return
        // Any other type, or null after reset, hears nothing, yet the single report is still used
        // up.
        when (val cb = callback) {
            is InterstitialLoadCallback -> cb.onLoadFailed()
            is RewardedLoadCallback -> cb.onLoadFailed()
        }
    }
}
