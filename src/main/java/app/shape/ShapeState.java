/*
 * Holds the drawing parameters of a shape drawable as public mutable fields and serves as its
 * Drawable.ConstantState, so both newDrawable overloads hand this same object to each new
 * ShapeDrawable. The setters keep paired fields consistent: fill and stroke colours are each held
 * either as one int plus a single-colour flag or as an array. The colour, alpha and stroke-width
 * setters also recompute the cached opaque flag through updateOpaque. The copy constructor gives
 * the new state its own arrays and padding rectangle.
 */
package app.shape;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.hjq.shape.drawable.ShapeGradientOrientation;

public class ShapeState extends Drawable.ConstantState {

    public int changingConfigurations;

    /**
     * Any value other than 0 makes updateOpaque report not opaque; setting it through setAlpha
     * keeps that flag current.
     */
    public int alpha = 0;

    public int inset = 0;

    public int[] colors;
    public int[] strokeColors;
    public int color;
    /**
     * Starts at -1, and updateOpaque only considers the stroke when the width is above 0, so the
     * default counts as no stroke there.
     */
    public int strokeWidth = -1;
    public int strokeColor;

    public float thicknessRatio;
    public float innerRadiusRatio;
    /**
     * 圆角半径
     */
    public float cornerRadius;

    public int shapeType;
    public ShapeGradientOrientation gradientOrientation = ShapeGradientOrientation.TOP_TO_BOTTOM;
    public ShapeGradientOrientation strokeGradientOrientation = ShapeGradientOrientation.TOP_TO_BOTTOM;

    public int topLeftRadius = -1;
    public int topRightRadius = -1;
    public int bottomLeftRadius = -1;
    public int bottomRightRadius = -1;

    public float centerX = 0.5f;
    public float centerY = 0.5f;
    public float gradientRadius = 0.5f;

    /**
     * 是否代表 {@link #color} 的单一填充颜色，我们可以直接通过 {@link  #setColor(int)} 设置填充颜色，他们俩是相辅相成的
     */
    public boolean singleColor;
    /**
     * 是否代表 {@link #strokeColor} 的描边颜色，我们可直接通过 {@link #setStrokeColors(int...)} 设置描边颜色，他们俩是相辅相成的
     */
    public boolean singleStrokeColor;

    /**
     * 四个角的值
     */
    public float[] cornerRadii;

    /**
     * 可见性
     */
    public boolean visible;
    public boolean autoMirrored;

    public int[] gradientColors;
    public float[] gradientPositions;

    public boolean opaque;

    public Rect padding;

    public int shadowRadius;

    public float dashWidth;
    public float dashGap;
    public float[] dashArray;

    public int rotation;
    public int level;
    public int gravity = Gravity.CENTER;

    public ShapeState() {
    }

    /**
     * Arrays are cloned and padding is rebuilt as a new Rect, so later edits to either state's
     * arrays do not reach the other; null arrays stay null, and the enum references are shared.
     */
    public ShapeState(final ShapeState orig) {
        changingConfigurations = orig.changingConfigurations;
        alpha = orig.alpha;
        inset = orig.inset;
        gradientOrientation = orig.gradientOrientation;

        if (orig.colors != null) {
            colors = orig.colors.clone();
        }

        if (orig.strokeColors != null) {
            strokeColors = orig.strokeColors.clone();
        }

        if (orig.dashArray != null) {
            dashArray = orig.dashArray.clone();
        }

        if (orig.gradientColors != null) {
            gradientColors = orig.gradientColors.clone();
        }

        if (orig.gradientPositions != null) {
            gradientPositions = orig.gradientPositions.clone();
        }

        singleColor = orig.singleColor;
        singleStrokeColor = orig.singleStrokeColor;
        color = orig.color;

        strokeWidth = orig.strokeWidth;
        strokeGradientOrientation = orig.strokeGradientOrientation;
        strokeColor = orig.strokeColor;

        thicknessRatio = orig.thicknessRatio;
        innerRadiusRatio = orig.innerRadiusRatio;
        cornerRadius = orig.cornerRadius;
        if (orig.cornerRadii != null) {
            cornerRadii = orig.cornerRadii.clone();
        }
        if (orig.padding != null) {
            padding = new Rect(orig.padding);
        }

        topLeftRadius = orig.topLeftRadius;
        topRightRadius = orig.topRightRadius;
        dashWidth = orig.dashWidth;
        dashGap = orig.dashGap;
        bottomLeftRadius = orig.bottomLeftRadius;
        bottomRightRadius = orig.bottomRightRadius;

        centerX = orig.centerX;
        centerY = orig.centerY;
        gradientRadius = orig.gradientRadius;

        visible = orig.visible;
        autoMirrored = orig.autoMirrored;
        opaque = orig.opaque;
        shadowRadius = orig.shadowRadius;
        shapeType = orig.shapeType;
        rotation = orig.rotation;
        level = orig.level;
        gravity = orig.gravity;
    }

    @Override
    public Drawable newDrawable() {
        return new ShapeDrawable(this);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        // The Resources argument is not used; both overloads build the drawable the same way.
        return new ShapeDrawable(this);
    }

    @Override
    public int getChangingConfigurations() {
        return changingConfigurations;
    }

    /**
     * Reads the top byte of an ARGB int; the mask drops the sign bits that >> copies in, so
     * 0xFF112233 gives 255 (opaque) and 0x80FF0000 gives 128 (not opaque).
     */
    public static boolean isOpaqueColor(int color) {
        return ((color >> 24) & 0xFF) == 255;
    }

    public void setAlpha(int a) {
        alpha = a;
        updateOpaque();
    }

    /**
     * Returns at the first check that decides: a nonzero alpha, any corner rounding, a positive
     * shadow radius, or a stroke wider than 0 with a non-opaque strokeColor each give false. Next
     * a single fill colour decides alone; otherwise each entry of colors must be opaque, and then
     * the stroke colour or strokeColors entries are checked the same way. Example: alpha 0, no
     * corners, strokeWidth -1 and setColor(0x80FF0000) give false at the fill check.
     */
    public final void updateOpaque() {
        if (alpha != 0) {
            opaque = false;
            return;
        }

        if (cornerRadius > 0 || cornerRadii != null) {
            opaque = false;
            return;
        }

        if (shadowRadius > 0) {
            opaque = false;
            return;
        }

        if (strokeWidth > 0 && !isOpaqueColor(strokeColor)) {
            opaque = false;
            return;
        }

        if (singleColor) {
            opaque = isOpaqueColor(color);
            return;
        }

        if (colors != null) {
            for (int color : colors) {
                if (!isOpaqueColor(color)) {
                    opaque = false;
                    return;
                }
            }
        }

        if (singleStrokeColor) {
            opaque = isOpaqueColor(strokeColor);
            return;
        }

        if (strokeColors != null) {
            for (int color : strokeColors) {
                if (!isOpaqueColor(color)) {
                    opaque = false;
                    return;
                }
            }
        }

        opaque = true;
    }

    /**
     * Switches the fill to one colour and drops any colour array, so updateOpaque tests only this
     * value.
     */
    public void setColor(int argb) {
        singleColor = true;
        color = argb;
        colors = null;
        updateOpaque();
    }

    /**
     * One element is kept as a single colour; two or more, or an empty array, are stored as the
     * given array without copying, and color is reset to 0.
     */
    public void setColors(int... argb) {
        // Null becomes a single fill of 0; since 0 has a top byte of 0, the state then reads as
        // not opaque.
        if (argb == null) {
            this.color = 0;
            this.singleColor = true;
            updateOpaque();
            return;
        }
        if (argb.length == 1) {
            this.singleColor = true;
            this.color = argb[0];
            this.colors = null;
        } else {
            this.singleColor = false;
            this.color = 0;
            this.colors = argb;
        }
        updateOpaque();
    }

    /**
     * Mirrors setColors for the stroke: null means a single stroke colour of 0, one element a
     * single colour, and otherwise the array is stored as passed.
     */
    public void setStrokeColors(int... strokeColors) {
        if (strokeColors == null) {
            this.strokeColor = 0;
            this.singleStrokeColor = true;
            updateOpaque();
            return;
        }
        if (strokeColors.length == 1) {
            this.singleStrokeColor = true;
            this.strokeColor = strokeColors[0];
            this.strokeColors = null;
        } else {
            this.singleStrokeColor = false;
            this.strokeColor = 0;
            this.strokeColors = strokeColors;
        }
        updateOpaque();
    }

    /**
     * updateOpaque only counts the stroke above 0, so a width of 0 or less takes the stroke out of
     * the check.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        updateOpaque();
    }

    public void setInset(int dx) {
        inset = dx;
    }

    /**
     * Negative radii are clamped to 0, for example -4 becomes 0, and the per-corner array is
     * cleared; opaque is not recomputed here.
     */
    public void setCornerRadius(float radius) {
        if (radius < 0) {
            radius = 0;
        }
        cornerRadius = radius;
        cornerRadii = null;
    }

    /**
     * Stores the array itself; null also zeroes cornerRadius, while a non-null array leaves the
     * old cornerRadius. opaque is not recomputed here either.
     */
    public void setCornerRadii(float[] radii) {
        cornerRadii = radii;
        if (radii == null) {
            cornerRadius = 0;
        }
    }
}
