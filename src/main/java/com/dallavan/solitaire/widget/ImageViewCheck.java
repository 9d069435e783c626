package com.dallavan.solitaire.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gameoffline.klondike.solitaire.vegas.R;

/**
 * An image (a colour swatch as its background) that shows a check mark while checked.
 */
public class ImageViewCheck extends ImageView {
    public ImageViewCheck(Context context) {
        super(context);
    }

    public ImageViewCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean checked) {
        // Resource 0 clears the image, leaving only the background swatch.
        setImageResource(checked ? R.drawable.ic_check : 0);
    }
}
