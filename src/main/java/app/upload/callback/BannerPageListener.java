/*
 * Banner page listener that turns scroll and scroll-state events into no-ops, so implementers
 * supply only the remaining page callback.
 */
package app.upload.callback;

import androidx.annotation.Px;

import com.youth.banner.listener.OnPageChangeListener;

public interface BannerPageListener extends OnPageChangeListener {

    @Override
    default void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {}

    @Override
    default void onPageScrollStateChanged(int state) {}
}
