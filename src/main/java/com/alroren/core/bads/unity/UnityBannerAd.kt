/*
 * Shows a Unity Ads banner inside a FrameLayout the caller supplies, and mirrors the load outcome
 * in that container's visibility and in analytics events. loadBanner destroys any earlier banner,
 * then creates a fixed 320x50 banner with this object as its listener, starts loading it and
 * centers it in the container. The load callbacks then show or hide the container.
 */
package com.alroren.core.bads.unity

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alroren.core.utils.Analytics
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import logging.Logger

class UnityBannerAd(private val adContainerView: FrameLayout) : BannerView.IListener {
    private var bannerView: BannerView? = null
    fun loadBanner(activity: Activity?) {
        if (activity != null) {
            // The earlier banner is destroyed before its reference is overwritten, since nothing
            // else here keeps hold of it.
            bannerView?.destroy()
            bannerView = BannerView(activity, "Banner_Android", UnityBannerSize(320, 50)).apply {
                listener = this@UnityBannerAd
                load()
            }

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.gravity = Gravity.CENTER_HORIZONTAL
            }
            // Full width and wrap-content height with horizontal centering keep the fixed-size
            // banner in the middle of the container.
            bannerView?.layoutParams = params
            // Any previous banner is destroyed and removed, so the container only ever holds the
            // newest banner.
            adContainerView.removeAllViews()
            adContainerView.addView(bannerView)

        }
    }

    override fun onBannerLoaded(bannerAdView: BannerView?) {
        Logger.e("Unity onBannerLoaded")
        // The reference now points at the view the SDK reports as loaded.
        bannerView = bannerAdView
        bannerAdView?.apply {
            isEnabled = true
            adContainerView.visibility = View.VISIBLE
            Analytics.logBannerAdLoaded()
        }
    }

    override fun onBannerClick(bannerAdView: BannerView?) {
        Analytics.logBannerAdClick()
    }

    override fun onBannerFailedToLoad(
        bannerAdView: BannerView?,
        errorInfo: BannerErrorInfo?
    ) {
        Logger.e("Unity onBannerFailedToLoad")
        // The whole container is hidden on failure, and only a later successful load in
        // onBannerLoaded makes it visible again.
        adContainerView.visibility = View.GONE
        Analytics.logBannerAdFailed()
    }

    override fun onBannerLeftApplication(bannerAdView: BannerView?) {
    }

    override fun onBannerShown(bannerAdView: BannerView?) {
    }
}
