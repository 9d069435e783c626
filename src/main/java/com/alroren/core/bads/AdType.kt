/*
 * Kinds of full-screen ad a BaseAdLoader is created for.
 */
package com.alroren.core.bads

enum class AdType {
    InterstitialAd,
    RewardedAd
}
