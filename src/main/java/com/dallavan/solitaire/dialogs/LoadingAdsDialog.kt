/*
 * Shows the loading-ads layout as a transparent dialog that fills the screen. onCreateView removes
 * the title and clears the window background. onViewCreated stretches the window to match its
 * parent and makes the dialog non-cancelable.
 */
package com.dallavan.solitaire.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.gameoffline.klondike.solitaire.vegas.R

class LoadingAdsDialog : DialogFragment() {
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // The no-title feature must be requested before the content is added, hence here in
        // onCreateView.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window = requireDialog().window!!
        // Transparent so only the inflated layout is drawn.
        window.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        return layoutInflater.inflate(
            R.layout.dialog_loading_ads,
            viewGroup,
            false
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(true)
            val window: Window? = dialog!!.window
            window?.apply {
                // The loading overlay fills the screen.
                this.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

        }
        // This comes after the outside-touch setting and turns off both back-press and
        // outside-touch cancelling, so the dialog has to be dismissed in code.
        setCancelable(false)
    }


}
