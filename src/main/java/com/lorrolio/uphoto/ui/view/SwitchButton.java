/*
 * Draws a pill-shaped on/off switch with a round white thumb and animates the change between its
 * two states. The state is one of four int constants, and lastState keeps the previous one so the
 * thumb's path can be chosen from their difference. onSizeChanged computes all the geometry (track
 * path, thumb positions, shadow shader); onDraw does nothing until sizeValid is set there.
 * setCheckedInternal and taps set toggleProgress and fadeProgress to 1. Each onDraw lowers both by
 * ANIM_STEP and invalidates again until both reach 0. The checked value survives view recreation
 * through SavedState.
 */
package com.lorrolio.uphoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.lorrolio.uphoto.R;

public final class SwitchButton extends View {

    /**
     * The numeric order matters: getThumbOffset switches on state - lastState, so for example ON
     * after OFF gives 2 and OFF after ON_TO_OFF gives -3.
     */
    public static final int STATE_OFF = 1;
    public static final int STATE_OFF_TO_ON = 2;

    public static final int STATE_ON = 3;
    public static final int STATE_ON_TO_OFF = 4;

    /**
     * Height-to-width ratio of the switch body, used by onSizeChanged to fit the body inside the
     * view; onMeasure uses the same 0.6 as a literal.
     */
    public final float ASPECT_RATIO = 0.6F;

    /**
     * Amount subtracted from each progress value per frame, so a progress starting at 1 reaches 0
     * after 10 frames.
     */
    public final float ANIM_STEP = 0.1F;

    public interface OnCheckedChangeListener {

      void onCheckedChanged(SwitchButton view, boolean isChecked);

    }

    public interface OnBeforeCheckListener {

        void onBeforeCheck(SwitchButton view, final boolean isChecked);

    }

    /**
     * Called after a change, either through setChecked or through a tap when there is no
     * before-check listener.
     */
    public OnCheckedChangeListener checkedListener;

    /**
     * When set, a tap only reports the requested value here and does not change the state itself;
     * the switch changes only if setChecked is called later.
     */
    public OnBeforeCheckListener interceptListener;

    /**
     * Factor 2 gives t to the fourth power, so a progress of 0.5 eases to 0.0625; because progress
     * falls from 1 to 0, the eased value drops fast at first.
     */
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator(2F);

    public final Paint paint = new Paint();

    /**
     * Drives the white patch that covers the track; set to 1 at the start of a toggle and reduced
     * to 0 by onDraw.
     */
    public float toggleProgress;

    /**
     * Drives the thumb's position and stretch, with the same 1-to-0 countdown.
     */
    public float fadeProgress;

    public final Path trackPath = new Path();

    public final Path thumbPath = new Path();

    /**
     * Shared rectangle: onSizeChanged sets its top and bottom once, and buildThumbPath rewrites
     * its left and right every frame.
     */
    public final RectF thumbRect = new RectF();

    /**
     * Left edge of the thumb's square box; contentRight is contentLeft + contentHeight.
     */
    public float contentLeft;

    public float contentRight;

    public float contentHeight;
    
    /**
     * Twice the gap between the thumb radius and half the inner height; it insets the thumb and
     * sets the border width.
     */
    public float strokeWidth;

    public float thumbRadius;

    /**
     * 20% of the thumb radius: how far the thumb stretches, and the distance from either end to
     * the thumbMidX and leftMidX stops.
     */
    public float thumbShift;

    public float thumbMidX;

    public float thumbStartX;

    public float thumbEndX;

    public float leftMidX;

    /**
     * Vertical inset of 7% of the body height; onDraw also uses it to draw the shadow lower than
     * the thumb.
     */
    public float thumbYOffset;

    public float rightBound;

    public float centerX;

    public float centerY;

    public float thumbRatio;

    /**
     * True only once the view is larger than its padding; onDraw and setAllColors wait for it
     * before using geometry.
     */
    public boolean sizeValid = false;

    public int state;

    public int lastState;

    public boolean checked;

    /**
     * Colors are ARGB ints; the fill colors paint the track and the border colors outline the
     * thumb.
     */
    public int onColor = 0xff0784ff;
    public int onBorderColor = 0xff0784ff;
    public int offColor = 0xffe3e3e3;
    public int offBorderColor = 0xffbfbfbf;

    /**
     * Built by buildShadowShader from shadowColor and the thumb geometry; setShadow decides
     * whether it is drawn.
     */
    public RadialGradient shadowShader;
    public int shadowColor = 0xff333333;
    public boolean shadowEnabled;

    public SwitchButton(final Context context) {
        this(context, null);
    }

    public SwitchButton(final Context context, @Nullable final AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    /**
     * Every constructor ends in initAttrs, so state and lastState are always set from the checked
     * attribute.
     */
    public SwitchButton(final Context context, @Nullable final AttributeSet attrSet, final int defStyle) {
        super(context, attrSet, defStyle);
        initAttrs(context, attrSet);
    }

    /**
     * The four-argument View constructor exists only on newer API levels, which is why the NewApi
     * lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    public SwitchButton(final Context context, @Nullable final AttributeSet attrSet, final int defStyle, final int defStyleRes) {
        super(context, attrSet, defStyle, defStyleRes);
        initAttrs(context, attrSet);
    }

    /**
     * Builds a capsule from a left semicircle (90° swept 180°) and a right semicircle (270° swept
     * 180°) whose box is pushed right by progress * thumbShift. Example: with contentHeight 40 the
     * radius is 17, thumbShift is 3.4 and strokeWidth is 6, so at progress 1 the thumb is 3.4 px
     * wider than a circle. The caller translates the canvas to place it.
     */
    public final void buildThumbPath(float progress) {
        thumbPath.reset();
        thumbRect.left = contentLeft + strokeWidth / 2;
        thumbRect.right = contentRight - strokeWidth / 2;
        thumbPath.arcTo(thumbRect, 90F, 180F);

        thumbRect.left = contentLeft + progress * thumbShift + strokeWidth / 2;
        thumbRect.right = contentRight + progress * thumbShift - strokeWidth / 2;
        thumbPath.arcTo(thumbRect, 270F, 180F);
        thumbPath.close();
    }

    public final float getThumbOffset(float progress) {
        final float value;
        // The change between lastState and state picks the start and end stops, and progress,
        // falling from 1 to 0, moves between them. Example: OFF after ON_TO_OFF (-3) with
        // thumbStartX 10, thumbEndX 70 and progress 0.25 gives 10 + 60 * 0.25 = 25. A difference
        // of 0 leaves the thumb at its resting end.
        switch (state - lastState) {
            case -3:
                value = thumbStartX + (thumbEndX - thumbStartX) * progress;
                break;
            case -2:
                if (state == STATE_OFF) {
                    value = thumbStartX + (thumbMidX - thumbStartX) * progress;
                } else if (state == STATE_OFF_TO_ON) {
                    value = leftMidX + (thumbEndX - leftMidX) * progress;
                } else {
                    value = 0;
                }
                break;
            case -1:
                if (state == STATE_ON_TO_OFF) {
                    value = thumbMidX + (thumbEndX - thumbMidX) * progress;
                } else if (state == STATE_OFF) {
                    value = thumbStartX;
                } else {
                    value = 0;
                }
                break;
            case 1:
                if (state == STATE_OFF_TO_ON) {
                    value = thumbStartX;
                } else if (state == STATE_ON) {
                    value = thumbEndX - (thumbEndX - thumbMidX) * progress;
                } else {
                    value = 0;
                }
                break;
            case 2:
                if (state == STATE_ON) {
                    value = thumbEndX - (thumbEndX - thumbStartX) * progress;
                } else if (state == STATE_ON_TO_OFF) {
                    value = thumbMidX - (thumbMidX - thumbStartX) * progress;
                } else {
                    value = 0;
                }
                break;
            case 3:
                value = thumbEndX - (thumbEndX - thumbStartX) * progress;
                break;
            default:
                if (state == STATE_OFF) {
                    value = thumbStartX;
                } else if (state == STATE_ON) {
                    value = thumbEndX;
                } else {
                    value = 0;
                }
                break;
        }
        // Made relative to thumbStartX because onDraw uses it as a canvas translation, so an OFF
        // thumb at rest translates by 0.
        return value - thumbStartX;
    }

    public final void initAttrs(final Context context, @Nullable final AttributeSet attrSet) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final TypedArray typedArray = context.obtainStyledAttributes(attrSet, R.styleable.SwitchButton);

        // Attribute indices: 0 enabled, 1 checked, 2 on color, 3 on border color
        checked = typedArray.getBoolean(1, checked);
        // Enabled and the colors fall back to the view's current values when the attribute is
        // absent.
        setEnabled(typedArray.getBoolean(0, isEnabled()));
        onColor = typedArray.getColor(2, onColor);
        // The border color falls back to the fill color just read, so setting only the on color
        // applies it to both.
        onBorderColor = typedArray.getColor(3, onColor);

        // state and lastState start equal, so the first draw takes getThumbOffset's default branch
        // and shows the thumb at rest.
        state = checked ? STATE_ON : STATE_OFF;
        lastState = state;
        typedArray.recycle();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckedInternal(final boolean checked, boolean notifyListener) {
        final int state = checked ? STATE_ON : STATE_OFF;
        // Does nothing when the target already equals the current state, so there is no animation
        // and no callback.
        if (state != this.state) {
            // The patch animation restarts only when moving toward ON from OFF or OFF_TO_ON, or
            // toward OFF from ON or ON_TO_OFF; the thumb's fadeProgress restarts on every change.
            if ((state == STATE_ON && (this.state == STATE_OFF || this.state == STATE_OFF_TO_ON))
                    || (state == STATE_OFF && (this.state == STATE_ON || this.state == STATE_ON_TO_OFF))) {
                toggleProgress = 1F;
            }
            fadeProgress = 1F;
            if (!this.checked && state == STATE_ON) {
                this.checked = true;
            } else if (this.checked && state == STATE_OFF) {
                this.checked = false;
            }
            // The previous state must be saved before it is overwritten, because getThumbOffset
            // reads the difference between the two.
            this.lastState = this.state;
            this.state = state;
            // postInvalidate, unlike invalidate, may be called from a thread other than the UI
            // thread.
            postInvalidate();
            // setChecked passes true here; taps pass false and call the listener themselves, so
            // each change fires the listener once.
            if (notifyListener && checkedListener != null) {
                checkedListener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setOnColors(final int onColor, final int onBorderColor) {
        setColors(onColor, onBorderColor, offColor, offBorderColor);
    }

    public void setColors(final int onColor, final int onBorderColor, final int offColor, final int offBorderColor) {
        setAllColors(onColor, onBorderColor, offColor, offBorderColor, shadowColor);
    }

    public void setAllColors(final int onColor, final int onBorderColor, final int offColor, final int offBorderColor, final int shadowColor) {
        this.onColor = onColor;
        this.onBorderColor = onBorderColor;
        this.offColor = offColor;
        this.offBorderColor = offBorderColor;
        this.shadowColor = shadowColor;
        // The shader depends on thumbRect and centerY, so it is rebuilt only once onSizeChanged
        // has set them.
        if (sizeValid) {
            buildShadowShader();
        }
        invalidate();
    }

    public SwitchButton setBeforeCheckListener(final OnBeforeCheckListener listener) {
        this.interceptListener = listener;
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!sizeValid) {
            return;
        }

        paint.setAntiAlias(true);
        // ON_TO_OFF still counts as on, so colors switch only when the state settles to OFF.
        boolean isOn = state == STATE_ON || state == STATE_ON_TO_OFF;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? onColor : offColor);
        canvas.drawPath(trackPath, paint);

        // Each frame steps both progress values down, clamped at 0.
        toggleProgress = toggleProgress - ANIM_STEP > 0F ? toggleProgress - ANIM_STEP : 0F;
        fadeProgress = fadeProgress - ANIM_STEP > 0F ? fadeProgress - ANIM_STEP : 0F;
        float progress1 = interpolator.getInterpolation(toggleProgress);
        float progress2 = interpolator.getInterpolation(fadeProgress);

        // padding is 95% of half the height, so coalesceRatio always works out to 0.95; for a
        // height of 40, padding is 19 and the ratio is 1 - 1/20.
        float padding = contentHeight / 2 * 0.95F;
        float coalesceRatio = 1 - (contentHeight / 2 - padding) / (contentHeight / 2);
        // When on, the white patch shrinks to nothing and reveals the on color; when off, it grows
        // to 95% and leaves a rim of the off color. The pivot slides toward the right end as it
        // does so.
        float patchScale = coalesceRatio * (isOn ? progress1 : 1 - progress1);
        float patchShift = (rightBound - centerX - padding) * (isOn ? 1 - progress1 : progress1);
        canvas.save();
        canvas.scale(patchScale, patchScale, centerX + patchShift, centerY);
        paint.setColor(0xffffffff);
        canvas.drawPath(trackPath, paint);
        canvas.restore();

        canvas.save();
        // The thumb is moved to its horizontal position and first drawn lower by thumbYOffset, so
        // the shadow shows below it.
        canvas.translate(getThumbOffset(progress2), thumbYOffset);
        // In a transitional state the stretch runs from 0 to 1; in a settled state it shrinks back
        // from 1 to 0.
        buildThumbPath(state == STATE_ON_TO_OFF || state == STATE_OFF_TO_ON ? 1 - progress2 : progress2);

        if (shadowEnabled) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shadowShader);
            canvas.drawPath(thumbPath, paint);
            paint.setShader(null);
        }

        // Moving back up draws the white thumb over the shadow, leaving the shadow visible below
        // it.
        canvas.translate(0, -thumbYOffset);
        float fixRatio = 0.98F;
        canvas.scale(fixRatio, fixRatio, contentHeight / 2, contentHeight / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        canvas.drawPath(thumbPath, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The border is half the gap width, drawn over the white fill.
        paint.setStrokeWidth(strokeWidth * 0.5F);
        paint.setColor(isOn ? onBorderColor : offBorderColor);
        canvas.drawPath(thumbPath, paint);
        canvas.restore();
        // reset clears paint settings so the next frame starts from a known state.
        paint.reset();

        // Redraws until both animations reach 0; each frame advances them by one step.
        if (toggleProgress > 0 || fadeProgress > 0) {
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        // For wrap_content or unspecified sizes the width becomes 56dp plus padding and the height
        // 0.6 of that width plus padding. Example: at density 2, 112 px wide gives (int) 67.2 = 67
        // px tall.
        if (modeWidth == MeasureSpec.AT_MOST || modeWidth == MeasureSpec.UNSPECIFIED) {
            final float defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56F,
                    getResources().getDisplayMetrics());
            final int overallWidth = (int) (defaultWidth + getPaddingLeft() + getPaddingRight());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(overallWidth, MeasureSpec.EXACTLY);
        }

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (modeHeight == MeasureSpec.AT_MOST || modeHeight == MeasureSpec.UNSPECIFIED) {
            final int overallHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.6F) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(overallHeight, MeasureSpec.EXACTLY);
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState produced by onSaveInstanceState, since the value is cast without
        // a check.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        checked = savedState.checked;
        // Restores only the settled state; no animation is started.
        this.state = checked ? STATE_ON : STATE_OFF;
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.checked = checked;
        return ss;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Geometry is skipped when padding leaves no room, and onDraw then draws nothing.
        sizeValid = w > (getPaddingLeft() + getPaddingRight()) && h > (getPaddingTop() + getPaddingBottom());
        if (!sizeValid) {
            return;
        }

        final int contentWidth = w - getPaddingLeft() - getPaddingRight();
        final int contentHeight = h - getPaddingTop() - getPaddingBottom();
        int xLeft;
        int xRight;
        int yTop;
        int yBottom;
        // Fits a 0.6 box into the content area. Example: 100x100 content has 60 < 100, so it keeps
        // the full width and trims 20 px top and bottom; a wide area keeps the full height and
        // centers a width of height / 0.6.
        if (contentWidth * ASPECT_RATIO < contentHeight) {
            xLeft = getPaddingLeft();
            xRight = w - getPaddingRight();
            yTop = getPaddingTop() + (int) (contentHeight - contentWidth * ASPECT_RATIO) / 2;
            yBottom = getHeight() - getPaddingBottom() - (int) (contentHeight - contentWidth * ASPECT_RATIO) / 2;
        } else {
            xLeft = getPaddingLeft() + (int) (contentWidth - contentHeight / ASPECT_RATIO) / 2;
            xRight = getWidth() - getPaddingRight() - (int) (contentWidth - contentHeight / ASPECT_RATIO) / 2;
            yTop = getPaddingTop();
            yBottom = getHeight() - getPaddingBottom();
        }


        // Example: a body height of 60 gives (int) 4.2 = 4, leaving an inner height of 52.
        float shift = (int) ((yBottom - yTop) * 0.07F);
        thumbYOffset = shift;
        yTop += shift;
        rightBound = xRight;
        yBottom -= shift;
        float innerHeight = yBottom - yTop;


        centerX = (xRight + xLeft) / (float) 2;
        centerY = (yBottom + yTop) / (float) 2;
        contentLeft = xLeft;
        this.contentHeight = innerHeight;
        // The thumb box is a square with the inner height as its side. Example: inner height 52
        // gives thumbRadius 22.1, thumbShift 4.42 and strokeWidth 7.8.
        contentRight = contentLeft + this.contentHeight;
        thumbRadius = this.contentHeight / 2 * 0.85F;
        thumbShift = thumbRadius * 0.20F;
        float thumbPadding = this.contentHeight / 2 - thumbRadius;
        strokeWidth = thumbPadding * 2;

        // The right stop leaves exactly one thumb box width before the right edge.
        thumbEndX = xRight - innerHeight;
        thumbStartX = xLeft;
        thumbMidX = thumbEndX - thumbShift;
        leftMidX = thumbStartX + thumbShift;

        thumbRatio = 1 - strokeWidth / innerHeight;

        // reset clears the path because onSizeChanged can run again when the size changes.
        trackPath.reset(); // If previous call exists.
        RectF rect = new RectF();
        rect.top = yTop;
        rect.bottom = yBottom;
        rect.left = xLeft;
        rect.right = xLeft + innerHeight;
        // Two semicircles of diameter innerHeight joined by close form the pill-shaped track.
        trackPath.arcTo(rect, 90F, 180F);
        rect.left = rightBound - innerHeight;
        rect.right = rightBound;
        trackPath.arcTo(rect, 270F, 180F);
        trackPath.close();

        thumbRect.left = contentLeft;
        thumbRect.right = contentRight;
        // Insetting by half the stroke vertically matches the horizontal inset that buildThumbPath
        // applies.
        thumbRect.top = yTop + strokeWidth / 2;
        thumbRect.bottom = yBottom - strokeWidth / 2;

        // The shader is rebuilt whenever the geometry changes, using the thumb box at its resting
        // left position.
        buildShadowShader();
    }

    private void buildShadowShader() {
        // Only the RGB of shadowColor is kept; the gradient uses alpha 200 at the center and 25 at
        // the radius.
        int red = (shadowColor >> 16) & 0xFF;
        int green = (shadowColor >> 8) & 0xFF;
        int blue = shadowColor & 0xFF;

        // Positioned in the thumb's untranslated coordinates; onDraw's canvas translation moves it
        // along with the thumb.
        shadowShader = new RadialGradient((thumbRect.right + thumbRect.left) / 2, centerY, thumbRadius,
                Color.argb(200, red, green, blue), Color.argb(25, red, green, blue), Shader.TileMode.CLAMP);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // While disabled, mid-transition or with both animations running, events are still
        // consumed but ignored.
        if (!isEnabled() || (state != STATE_ON && state != STATE_OFF)
                || toggleProgress * fadeProgress != 0F) {
            return true;
        }
        // Only the finger lift acts, so any tap toggles; there is no dragging of the thumb.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastState = state;
            fadeProgress = 1F;
            switch (state) {
                case STATE_ON: {
                    // With a before-check listener the switch only reports the requested value;
                    // otherwise it changes state without the internal callback and then notifies
                    // the listener directly.
                    if (interceptListener != null) {
                        interceptListener.onBeforeCheck(this, false);
                    } else {
                        setCheckedInternal(false, false);
                        if (checkedListener != null) checkedListener.onCheckedChanged(this, false);
                    }
                }
                break;
                case STATE_OFF: {
                    if (interceptListener != null) {
                        interceptListener.onBeforeCheck(this, true);
                    } else {
                        setCheckedInternal(true, false);
                        if (checkedListener != null) checkedListener.onCheckedChanged(this, true);
                    }
                }
            }
        }
        return true;
    }


    /**
     * The public path notifies the change listener, unlike a tap routed through a before-check
     * listener.
     */
    public void setChecked(boolean checked) {
        setCheckedInternal(checked, true);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    public void setShadow(final boolean enabled) {
        shadowEnabled = enabled;
        invalidate();
    }

    /**
     * The checked flag is written as 1 or 0 after the superclass state and read back in the same
     * order.
     */
    public static final class SavedState extends BaseSavedState {
        public boolean checked;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            checked = 1 == in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(checked ? 1 : 0);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
