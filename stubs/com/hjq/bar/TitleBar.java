// Stand-in for hjq TitleBar (com.github.getActivity:TitleBar, not served by the registry).
// A FrameLayout holding a left view (back icon and/or text), a centred title, a right view and a
// bottom line; clicks on the three views go to the OnTitleBarListener. Layout attributes are read by
// name when the app declares them: title, leftTitle, rightTitle, leftIcon, rightIcon, titleColor,
// leftTitleColor, rightTitleColor, titleSize, lineVisible, lineColor, backButton.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final View lineView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int sidePadding = dp(12);
        setMinimumHeight(dp(48));

        titleView = newTextView(context, 17, 0xFF222222);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        titleParams.setMargins(dp(56), 0, dp(56), 0);
        addView(titleView, titleParams);

        leftView = newTextView(context, 15, 0xFF666666);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(sidePadding, 0, sidePadding, 0);
        leftView.setCompoundDrawablePadding(dp(4));
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        rightView = newTextView(context, 15, 0xFF666666);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(sidePadding, 0, sidePadding, 0);
        rightView.setCompoundDrawablePadding(dp(4));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        lineView = new View(context);
        lineView.setBackgroundColor(0xFFECECEC);
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)), Gravity.BOTTOM));

        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        boolean backButton = true;
        // Only the attributes named here are read. Other attributes the library supports, such as
        // barStyle, are ignored in this stub.
        if (attrs != null) {
            CharSequence text = text(context, attrs, "title");
            if (text != null) setTitle(text);
            text = text(context, attrs, "leftTitle");
            if (text != null) setLeftTitle(text);
            text = text(context, attrs, "rightTitle");
            if (text != null) setRightTitle(text);
            Drawable icon = drawable(context, attrs, "leftIcon");
            if (icon != null) {
                setLeftIcon(icon);
                backButton = false;
            }
            icon = drawable(context, attrs, "rightIcon");
            if (icon != null) setRightIcon(icon);
            Integer color = color(context, attrs, "titleColor");
            if (color != null) titleView.setTextColor(color);
            color = color(context, attrs, "leftTitleColor");
            if (color != null) leftView.setTextColor(color);
            color = color(context, attrs, "rightTitleColor");
            if (color != null) rightView.setTextColor(color);
            color = color(context, attrs, "lineColor");
            if (color != null) lineView.setBackgroundColor(color);
            TypedArray array = attr(context, attrs, "titleSize");
            if (array != null) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(0, titleView.getTextSize()));
                array.recycle();
            }
            array = attr(context, attrs, "lineVisible");
            if (array != null) {
                setLineVisible(array.getBoolean(0, true));
                array.recycle();
            }
            array = attr(context, attrs, "backButton");
            if (array != null) {
                backButton = backButton && array.getBoolean(0, true);
                array.recycle();
            }
        }
        // The default back icon is drawn in code and tinted with the left text colour at this
        // point, so a leftTitleColor read above is applied, but a later setTextColor call leaves
        // the arrow's colour as it was. The library uses an icon resource.
        if (backButton && leftView.getCompoundDrawablesRelative()[0] == null) {
            setLeftIcon(new BackArrowDrawable(dp(20), dp(2), leftView.getCurrentTextColor()));
        }
        refreshVisibility(leftView);
        refreshVisibility(rightView);
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setLeftTitle(CharSequence title) {
        leftView.setText(title);
        refreshVisibility(leftView);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        rightView.setText(title);
        refreshVisibility(rightView);
        return this;
    }

    /** A null icon removes the left icon (the default back arrow included). */
    public TitleBar setLeftIcon(Drawable drawable) {
        setIcon(leftView, drawable);
        return this;
    }

    /** A null icon removes the right icon. */
    public TitleBar setRightIcon(Drawable drawable) {
        setIcon(rightView, drawable);
        return this;
    }

    public TitleBar setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightView;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftView) {
            listener.onLeftClick(this);
        } else if (v == titleView) {
            listener.onTitleClick(this);
        } else if (v == rightView) {
            listener.onRightClick(this);
        }
    }

    private void setIcon(TextView view, Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawablesRelative(drawable, null, null, null);
        refreshVisibility(view);
    }

    /** A side view with neither text nor icon takes no room and no clicks. */
    private static void refreshVisibility(TextView view) {
        boolean empty = TextUtils.isEmpty(view.getText()) && view.getCompoundDrawablesRelative()[0] == null;
        view.setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    private TextView newTextView(Context context, float sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setSingleLine();
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Reads one app (non-framework) attribute of the layout by its name, or null when the layout
     * does not set it.
     */
    static TypedArray attr(Context context, AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int id = attrs.getAttributeNameResource(i);
            // An attribute matches when its resource id is outside the framework package (0x01)
            // and its name is the one asked for, whatever app namespace declared it. The library
            // reads its own declared styleable instead.
            if (id != 0 && (id >>> 24) != 0x01 && name.equals(attrs.getAttributeName(i))) {
                return context.obtainStyledAttributes(attrs, new int[]{id});
            }
        }
        return null;
    }

    private static CharSequence text(Context context, AttributeSet attrs, String name) {
        TypedArray array = attr(context, attrs, name);
        if (array == null) return null;
        CharSequence text = array.getText(0);
        array.recycle();
        return text;
    }

    private static Drawable drawable(Context context, AttributeSet attrs, String name) {
        TypedArray array = attr(context, attrs, name);
        if (array == null) return null;
        Drawable drawable = array.getDrawable(0);
        array.recycle();
        return drawable;
    }

    private static Integer color(Context context, AttributeSet attrs, String name) {
        TypedArray array = attr(context, attrs, name);
        if (array == null) return null;
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    /** The default back icon: a left-pointing chevron drawn with lines. */
    private static final class BackArrowDrawable extends Drawable {
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        BackArrowDrawable(int size, int stroke, int color) {
            this.size = size;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            path.reset();
            path.moveTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.2f);
            path.lineTo(b.left + b.width() * 0.3f, b.exactCenterY());
            path.lineTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.8f);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
