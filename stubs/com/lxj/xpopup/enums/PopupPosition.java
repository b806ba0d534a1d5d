// Stand-in for XPopup (com.github.li-xiaojun:XPopup, not served by the registry):
// the side a drawer (or attached) popup appears on.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
