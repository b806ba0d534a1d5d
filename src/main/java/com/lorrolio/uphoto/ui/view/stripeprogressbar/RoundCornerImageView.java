/*
 * Image view that clips all of its drawing to a rounded rectangle covering the whole view. The
 * corner radius is held in pixels in a public field. The two setters change it and request a
 * redraw. Each onDraw rebuilds the clip path from the current width, height and radius.
 */
package com.lorrolio.uphoto.ui.view.stripeprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.SizeUtils;

public class RoundCornerImageView extends AppCompatImageView {

    /**
     * Corner radius in pixels, used for both the x and y curve. It is 18 until a setter changes
     * it.
     */
    public float radius = 18;
    public Path clipPath = new Path();
    public RectF clipRect = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onDraw(Canvas canvas) {
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image and anything the base class draws are
        // cut to the rounded shape.
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }


    public void setRadiusDp(float r) {
        // Converts dp to pixels with the screen density, so 8 dp at density 3 gives 24 px.
        this.radius = SizeUtils.dp2px(r);
        postInvalidate();
    }

    public void setRadiusPx(int r) {
        radius = r;
        postInvalidate();
    }
}
