/*
 * A single-line, centered tab title for the indicator library that switches between two text
 * colors on selection. It reports the bounds of its text rather than of the view, so an indicator
 * can size itself to the text. The horizontal edges come from the ink width of the longest line,
 * centered on the view; the vertical edges come from font metrics centered in the view height.
 * Both colors default to 0, fully transparent, until set.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class XSimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    public int selectedColor;

    public int normalColor;

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public XSimplePagerTitleView(Context context) {
        // Default horizontal padding of 10dp on each side.
        this(context, 10);
    }

    public final void init(Context context, int padding) {
        setGravity(Gravity.CENTER);
        // The padding is converted from dp to pixels by the utility library before use.
        padding = com.blankj.utilcode.util.SizeUtils.dp2px(padding);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
    }


    public XSimplePagerTitleView(Context context, int padding) {
        super(context, null);
        init(context, padding);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The color switches all at once; onEnter and onLeave are empty, so there is no fade.
        setTextColor(selectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        String text;
        // For multi-line text the longest line by character count is measured, not the widest in
        // pixels; on a tie the first line wins.
        if (getText().toString().contains("\n")) {
            String[] lines = getText().toString().split("\\n");
            text = "";
            for (String line : lines) {
                if (line.length() > text.length()) {
                    text = line;
                }
            }
        } else {
            text = getText().toString();
        }

        // getTextBounds gives the tight ink bounds of the text, not its advance width.
        getPaint().getTextBounds(text, 0, text.length(), bound);

        int contentWidth = bound.width();
        // Example: left 100, width 80 and text width 40 give 100 + 40 - 20 = 120.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // The full font height from top to bottom of the metrics, the same for any text.
        float contentHeight = metrics.bottom - metrics.top;
        // Example: view height 48 and font height 20 give 24 - 10 = 14.
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        String text;
        if (getText().toString().contains("\n")) {
            String[] lines = getText().toString().split("\\n");
            text = "";
            for (String line : lines) {
                if (line.length() > text.length()) {
                    text = line;
                }
            }
        } else {
            text = getText().toString();
        }

        getPaint().getTextBounds(text, 0, text.length(), bound);

        int contentWidth = bound.width();
        // Mirrors getContentLeft, using the same longest-line width centered on the view.
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }
}
