// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, not served by the registry):
// the line (or other mark) drawn under the selected title; it follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Receives the bounds of every title, in the navigator's title container coordinates. */
    void onPositionDataProvide(List<PositionData> dataList);
}
