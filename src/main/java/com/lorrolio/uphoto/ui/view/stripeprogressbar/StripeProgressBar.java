/*
 * Shows progress as a rounded cover image laid over a background image, with the cover's layout
 * width set to progress / max of the bar's own width. The constructor takes its values from XML
 * attributes. setProgress and setMax clamp them and resize the cover at once. onSizeChanged
 * resizes it again once the real width is known, because before the first layout getWidth() is 0
 * and the cover gets width 0.
 */
package com.lorrolio.uphoto.ui.view.stripeprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrolio.uphoto.R;

/**
 * Progress bar drawn as a striped image over a background: the rounded cover image is as wide as
 * the progress share of the bar (progress / max).
 */
public class StripeProgressBar extends FrameLayout {

    private final ImageView backgroundView;
    private final RoundCornerImageView coverView;
    private int max;
    private int progress;

    public StripeProgressBar(Context context) {
        this(context, null);
    }

    public StripeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StripeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_stripe_progress_bar, this, true);
        backgroundView = findViewById(R.id.p_bot_iv);
        coverView = findViewById(R.id.p_cover_iv);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StripeProgressBar);
        max = array.getInt(R.styleable.StripeProgressBar_progress_max, 100);
        progress = array.getInt(R.styleable.StripeProgressBar_progress, 0);
        Drawable background = array.getDrawable(R.styleable.StripeProgressBar_progress_background);
        Drawable image = array.getDrawable(R.styleable.StripeProgressBar_progress_image);
        // -1 stands for an absent radius attribute, so the check below leaves the cover's own
        // corner radius untouched in that case.
        int radius = array.getDimensionPixelSize(R.styleable.StripeProgressBar_progress_radius, -1);
        array.recycle();
        if (background != null) {
            backgroundView.setImageDrawable(background);
        }
        if (image != null) {
            coverView.setImageDrawable(image);
        }
        if (radius >= 0) {
            coverView.setRadiusPx(radius);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..max, e.g. 150 with max 100 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, max));
        applyProgress(getWidth());
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Keeps max at least 1 and re-clamps progress to it, e.g. progress 80 becomes 50 when max
        // drops to 50.
        this.max = Math.max(1, max);
        setProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the width change until the current layout pass has finished, because
        // setLayoutParams requests another layout.
        post(() -> applyProgress(w));
    }

    private void applyProgress(int width) {
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        // Width times progress is computed in long so the product cannot overflow int before the
        // division; e.g. width 300, progress 40, max 100 gives 120 px.
        params.width = max <= 0 ? 0 : (int) ((long) width * progress / max);
        coverView.setLayoutParams(params);
    }
}
