// Stand-in for ShadowLayout (com.github.lihangleo2:ShadowLayout, not served by the registry): a
// FrameLayout that draws a soft shadow around a rounded-rectangle background and keeps its
// children inside it (it pads itself by the shadow's reach). Layout attributes are read by name when
// the app declares them: hl_cornerRadius, hl_shadowColor, hl_shadowLimit (reach), hl_shadowOffsetX,
// hl_shadowOffsetY, hl_layoutBackground.
package com.lihang;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;
    private float shadowLimit;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private int shadowColor = 0x2A000000;
    private int layoutBackground = 0xFFFFFFFF;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = dp(8);
        shadowLimit = dp(5);
        if (attrs != null) {
            TypedArray a;
            if ((a = attr(context, attrs, "hl_cornerRadius")) != null) { cornerRadius = a.getDimension(0, cornerRadius); a.recycle(); }
            if ((a = attr(context, attrs, "hl_shadowLimit")) != null) { shadowLimit = a.getDimension(0, shadowLimit); a.recycle(); }
            if ((a = attr(context, attrs, "hl_shadowOffsetX")) != null) { shadowOffsetX = a.getDimension(0, 0); a.recycle(); }
            if ((a = attr(context, attrs, "hl_shadowOffsetY")) != null) { shadowOffsetY = a.getDimension(0, 0); a.recycle(); }
            if ((a = attr(context, attrs, "hl_shadowColor")) != null) { shadowColor = a.getColor(0, shadowColor); a.recycle(); }
            if ((a = attr(context, attrs, "hl_layoutBackground")) != null) { layoutBackground = a.getColor(0, layoutBackground); a.recycle(); }
        }
        setWillNotDraw(false);
        // Paint shadows are drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        int pad = (int) Math.ceil(shadowLimit);
        setPadding(getPaddingLeft() + pad + (int) Math.max(0, -shadowOffsetX), getPaddingTop() + pad + (int) Math.max(0, -shadowOffsetY),
                getPaddingRight() + pad + (int) Math.max(0, shadowOffsetX), getPaddingBottom() + pad + (int) Math.max(0, shadowOffsetY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        shadowPaint.setColor(layoutBackground);
        if (shadowLimit > 0) {
            shadowPaint.setShadowLayer(shadowLimit, shadowOffsetX, shadowOffsetY, shadowColor);
        } else {
            shadowPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        super.onDraw(canvas);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Reads one app (non-framework) attribute of the layout by name, or null when it is not set. */
    private static TypedArray attr(Context context, AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int id = attrs.getAttributeNameResource(i);
            if (id != 0 && (id >>> 24) != 0x01 && name.equals(attrs.getAttributeName(i))) {
                return context.obtainStyledAttributes(attrs, new int[]{id});
            }
        }
        return null;
    }
}
