package com.lorrolio.uphoto.ui.view;

import android.content.Context;

/**
 * Title of the quality photo tabs. They have no indicator, so the selection shows only in the
 * normal and selected text colors.
 */
public class QualityPhotoTitleView extends XSimplePagerTitleView {

    public QualityPhotoTitleView(Context context) {
        super(context);
    }
}
