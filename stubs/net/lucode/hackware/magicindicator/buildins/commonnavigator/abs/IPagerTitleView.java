// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, not served by the registry):
// one title of a CommonNavigator; told when it becomes selected and while the pager moves to or
// away from it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
