package com.lorrolio.uphoto.ui.view.longimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The long-image view of the photo preview: Subsampling Scale Image View (served as
 * com.davemorrissey.labs:subsampling-scale-image-view), which decodes a tall image in tiles so it
 * can be zoomed and scrolled without loading it whole.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
