/*
 * Forwards every ViewPager page callback unchanged to the MagicIndicator, so the indicator follows
 * drag offset, scroll state and selection; a subclass that overrides a callback without calling
 * super leaves the indicator out of step.
 */
package com.lorrolio.uphoto.interfaces.listener

import androidx.viewpager.widget.ViewPager

import net.lucode.hackware.magicindicator.MagicIndicator

open class XOnPageChangeListener(
    /**
     * 魔术指示器
     */
    var magicIndicator: MagicIndicator
): ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
        magicIndicator.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        magicIndicator.onPageSelected(position)
    }

}
