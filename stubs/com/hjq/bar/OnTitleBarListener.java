// Stand-in for hjq TitleBar (com.github.getActivity:TitleBar, not served by the registry):
// the click listener the title bar calls. Every method has an empty default, since callers
// often handle only the left (back) click.
package com.hjq.bar;

public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
