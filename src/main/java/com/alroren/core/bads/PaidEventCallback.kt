package com.alroren.core.bads

/** Told of each paid event of an ad: its value and the ad. */
interface PaidEventCallback<T, A> {
    /**
     * T is the paid value; A is the ad that earned it.
     */
    fun onPaidEvent(value: T, ad: A)
}
