// Stand-in for XPopup (com.github.li-xiaojun:XPopup, not served by the registry):
// the options the builder gathers for one popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public PopupPosition popupPosition = PopupPosition.Left;
    public boolean hasStatusBarShadow;
    public boolean isDestroyOnDismiss;
    public int popupWidth;
}
