package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorrolio.uphoto.R;

/**
 * Corner ribbon: a band of slantedLength across one corner of the view, with its text along the
 * band. Mode 0 is the top left corner, 1 the top right, 2 the bottom left, 3 the bottom right.
 */
public class SlantedTextView extends View {

    public static final int MODE_LEFT = 0;
    public static final int MODE_RIGHT = 1;
    public static final int MODE_LEFT_BOTTOM = 2;
    public static final int MODE_RIGHT_BOTTOM = 3;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float slantedLength;
    private int mode;
    private String text;

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlantedTextView);
        bandPaint.setColor(array.getColor(R.styleable.SlantedTextView_slantedBackgroundColor, Color.RED));
        slantedLength = array.getDimension(R.styleable.SlantedTextView_slantedLength,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        mode = array.getInt(R.styleable.SlantedTextView_slantedMode, MODE_LEFT);
        text = array.getString(R.styleable.SlantedTextView_slantedText);
        textPaint.setColor(array.getColor(R.styleable.SlantedTextView_slantedTextColor, Color.WHITE));
        textPaint.setTextSize(array.getDimension(R.styleable.SlantedTextView_slantedTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        textPaint.setTextAlign(Paint.Align.CENTER);
        array.recycle();
    }

    /** The text along the band. */
    public void setDebugText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float s = Math.min(slantedLength, Math.min(w, h));
        // The band runs between the two diagonals at distance (size - s) and size from the corner.
        path.reset();
        path.moveTo(0, h - s);
        path.lineTo(0, h);
        path.lineTo(w, 0);
        path.lineTo(w - s, 0);
        path.close();
        canvas.save();
        if (mode == MODE_RIGHT) {
            canvas.scale(-1, 1, w / 2, h / 2);
        } else if (mode == MODE_LEFT_BOTTOM) {
            canvas.scale(1, -1, w / 2, h / 2);
        } else if (mode == MODE_RIGHT_BOTTOM) {
            canvas.scale(-1, -1, w / 2, h / 2);
        }
        canvas.drawPath(path, bandPaint);
        canvas.restore();
        if (text == null || text.isEmpty()) {
            return;
        }
        // The text sits on the band's middle line, rotated along it.
        float cx = (w - s / 2f) / 2f;
        float cy = (h - s / 2f) / 2f;
        float angle = (float) Math.toDegrees(Math.atan2(h, w));
        boolean right = mode == MODE_RIGHT || mode == MODE_RIGHT_BOTTOM;
        boolean bottom = mode == MODE_LEFT_BOTTOM || mode == MODE_RIGHT_BOTTOM;
        float x = right ? w - cx : cx;
        float y = bottom ? h - cy : cy;
        canvas.save();
        canvas.rotate(right == bottom ? -angle : angle, x, y);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, textPaint);
        canvas.restore();
    }
}
