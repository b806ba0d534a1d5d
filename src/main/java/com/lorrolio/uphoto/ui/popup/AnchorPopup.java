/*
 * Gives a popup builder whose content is the popup_vip_banner_card layout. All other behavior
 * comes from BasePopup.Builder.
 */
package com.lorrolio.uphoto.ui.popup;

import android.content.Context;

import com.lorrolio.uphoto.R;

public final class AnchorPopup {

    public static final class AnchorPopupBuilder extends BasePopup.Builder<AnchorPopupBuilder> {

        public AnchorPopupBuilder(Context context) {
            super(context);
            setContentView(R.layout.popup_vip_banner_card);
        }
    }
}
