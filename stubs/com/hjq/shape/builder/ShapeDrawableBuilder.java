// Stand-in for hjq ShapeView (com.github.getActivity:ShapeView, not served by the registry):
// holds a view's shape (rectangle or oval, solid or gradient fill, stroke, corner radii) and
// intoBackground() draws it as the view's background with a GradientDrawable. Layout attributes
// are read by name when the app declares them: shape_type (0 rectangle, 1 oval), shape_solidColor,
// shape_solidPressedColor, shape_strokeColor, shape_strokeSize, shape_radius, shape_topLeftRadius,
// shape_topRightRadius, shape_bottomLeftRadius, shape_bottomRightRadius, shape_startColor,
// shape_centerColor, shape_endColor, shape_gradientOrientation (enum ordinal).
package com.hjq.shape.builder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.hjq.shape.drawable.ShapeGradientOrientation;

public final class ShapeDrawableBuilder {

    private final View view;

    private int shapeType = GradientDrawable.RECTANGLE;
    private int solidColor;
    private Integer solidPressedColor;
    private int[] gradientColors;
    private ShapeGradientOrientation gradientOrientation = ShapeGradientOrientation.LEFT_TO_RIGHT;
    private int strokeColor;
    private int strokeSize;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public ShapeDrawableBuilder(View view) {
        this(view, null);
    }

    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs == null) {
            return;
        }
        Context context = view.getContext();
        boolean any = false;
        TypedArray a;
        // Any value other than 1 becomes a rectangle here. ShapeView also draws the line and ring
        // shapes that its shape_type enum offers.
        if ((a = attr(context, attrs, "shape_type")) != null) { shapeType = a.getInt(0, shapeType) == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE; a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_solidColor")) != null) { solidColor = a.getColor(0, 0); a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_solidPressedColor")) != null) { solidPressedColor = a.getColor(0, 0); a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_strokeColor")) != null) { strokeColor = a.getColor(0, 0); a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_strokeSize")) != null) { strokeSize = a.getDimensionPixelSize(0, 0); a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_radius")) != null) { setRadius(a.getDimension(0, 0)); a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_topLeftRadius")) != null) { topLeftRadius = a.getDimension(0, 0); a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_topRightRadius")) != null) { topRightRadius = a.getDimension(0, 0); a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_bottomLeftRadius")) != null) { bottomLeftRadius = a.getDimension(0, 0); a.recycle(); any = true; }
        if ((a = attr(context, attrs, "shape_bottomRightRadius")) != null) { bottomRightRadius = a.getDimension(0, 0); a.recycle(); any = true; }
        Integer start = null, center = null, end = null;
        if ((a = attr(context, attrs, "shape_startColor")) != null) { start = a.getColor(0, 0); a.recycle(); }
        if ((a = attr(context, attrs, "shape_centerColor")) != null) { center = a.getColor(0, 0); a.recycle(); }
        if ((a = attr(context, attrs, "shape_endColor")) != null) { end = a.getColor(0, 0); a.recycle(); }
        if (start != null && end != null) {
            gradientColors = center != null ? new int[]{start, center, end} : new int[]{start, end};
            any = true;
        }
        if ((a = attr(context, attrs, "shape_gradientOrientation")) != null) {
            int index = a.getInt(0, gradientOrientation.ordinal());
            ShapeGradientOrientation[] values = ShapeGradientOrientation.values();
            if (index >= 0 && index < values.length) gradientOrientation = values[index];
            a.recycle();
        }
        if (any) {
            intoBackground();
        }
    }

    public ShapeDrawableBuilder setShape(int shapeType) {
        this.shapeType = shapeType;
        return this;
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        this.solidColor = color;
        this.gradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setSolidPressedColor(Integer color) {
        this.solidPressedColor = color;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientColors(int... colors) {
        this.gradientColors = colors;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientOrientation(ShapeGradientOrientation orientation) {
        this.gradientOrientation = orientation;
        return this;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /** Stroke width in pixels; 0 draws no stroke. */
    public ShapeDrawableBuilder setStrokeSize(int size) {
        this.strokeSize = size;
        return this;
    }

    public ShapeDrawableBuilder setRadius(float radius) {
        return setRadius(radius, radius, radius, radius);
    }

    public ShapeDrawableBuilder setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        this.bottomRightRadius = bottomRight;
        return this;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    /** Builds the background from the current state; a pressed colour yields a state list. */
    public Drawable buildBackgroundDrawable() {
        GradientDrawable normal = build(solidColor);
        if (solidPressedColor == null) {
            return normal;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, build(solidPressedColor));
        states.addState(new int[]{}, normal);
        return states;
    }

    /** Sets the shape as the view's background, keeping the view's padding. */
    public void intoBackground() {
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackground(buildBackgroundDrawable());
        view.setPadding(l, t, r, b);
    }

    private GradientDrawable build(int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shapeType);
        if (gradientColors != null && gradientColors.length >= 2) {
            drawable.setOrientation(gradientOrientation.getOrientation());
            drawable.setColors(gradientColors);
        } else {
            drawable.setColor(fillColor);
        }
        if (strokeSize > 0) {
            drawable.setStroke(strokeSize, strokeColor);
        }
        if (shapeType == GradientDrawable.RECTANGLE) {
            drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        }
        return drawable;
    }

    /** Reads one app (non-framework) attribute of the layout by name, or null when it is not set. */
    private static TypedArray attr(Context context, AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int id = attrs.getAttributeNameResource(i);
            // Attributes are matched by name at runtime, skipping framework ids whose package byte
            // is 0x01. ShapeView instead reads them through its own declared styleable.
            if (id != 0 && (id >>> 24) != 0x01 && name.equals(attrs.getAttributeName(i))) {
                return context.obtainStyledAttributes(attrs, new int[]{id});
            }
        }
        return null;
    }
}
