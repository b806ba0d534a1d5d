// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, not served by the registry):
// what a MagicIndicator hosts: it is told of attachment and of every pager movement.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
