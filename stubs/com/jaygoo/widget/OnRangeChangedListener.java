// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, not served by the registry): told when
// the user starts and stops dragging a thumb, and of every value change (fromUser false when set in
// code).
package com.jaygoo.widget;

public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
