// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, not served by the registry):
// a title that can tell where its content (text) lies, so an indicator can wrap the content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
