/*
 * Static view helpers that act only on the views, lists and layout managers passed in. One helper
 * runs a looping bounce animation and, after four cycles, hides the view and records the task
 * popup as shown. Another syncs a date bar with a photo grid through a 100 ms debounce, and
 * another makes one view type span a whole grid row. The rest format prices as styled spans and
 * set compound drawables.
 */
package com.lorrolio.uphoto.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.DateBean;
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.Arrays;
import java.util.List;

import app.media.Debouncer;

public class ViewUtils {

    /**
     * 弹跳动画样式
     * @param v
     */
    public static void startBounceAnimation(View v) {
        // One cycle runs 0 → 50 px down at the halfway fraction → back to 0.
        ObjectAnimator translateYAnim = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofKeyframe("translationY",
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.5f, 50f),  // 在50%的时候到达50像素
                        Keyframe.ofFloat(1f, 0f))
        );

        // Maps time t to 2t² up to 0.5 and to 1 − 2(1−t)² after, which meet at 0.5. For example, t
        // = 0.25 gives 0.125 and t = 0.75 gives 0.875, so motion speeds up towards 50 px and then
        // slows on the way back.
        translateYAnim.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input <= 0.5f) {
                    // 上升阶段使用较小的时间因子
                    return (float) Math.pow(input, 2) * 2;
                } else {
                    // 下降阶段使用较大的时间因子
                    return 1 - (float) Math.pow(1 - input, 2) * 2;
                }
            }
        });
        translateYAnim.setDuration(1600); // 动画持续时间为1600毫秒
        translateYAnim.setRepeatMode(ValueAnimator.RESTART);
        // With infinite repeats the animation never ends by itself; only the delayed cancel below
        // stops it.
        translateYAnim.setRepeatCount(ValueAnimator.INFINITE); // 使动画无限重复
        // 在开始动画前就设置硬件加速
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 在动画结束后关闭硬件加速
        // 这里需要自定义类来实现监听器，因为Java的Lambda表达式只支持单抽象方法接口
        translateYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() calls onAnimationEnd after onAnimationCancel, so the delayed cancel
                // below is what turns the hardware layer off again.
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        translateYAnim.start();
        // 4 × 1600 ms = 6400 ms, four full bounces. Then the view is hidden, the animation
        // stopped, and both stores record the task popup as handled.
        v.postDelayed(()->{
            v.setVisibility(View.GONE);
            translateYAnim.cancel();
            UserManager.getInstance().setTaskPopShown();
            AppPreferences.getInstance().clearUserTaskPop();
        },4*1600);
    }

    /**
     * 设置不可获取焦点
     * @param v
     */
    public static void makeUnfocusable(View v) {
        // Both flags are cleared so the view can take focus neither by keys nor by touch.
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
    }

    /**
     * 根据滑动位置，滚动日期栏
     */
    public static void scrollToCurrentDate(LifecycleOwner lifecycleOwner, String token,
                                            List<UploadPhoto> list, List<DateBean> listDate, LinearLayoutManager llm,
                                            GridLayoutManager glm, PhotoDateAdapter datingAdapter) {
        // Debounced by 100 ms per token. The first lambda finds the date-bar index whose half-date
        // matches the first visible grid photo, or -1 for an empty list, no visible item or no
        // match. The second applies that index.
        Debouncer.debounce(lifecycleOwner, token, 100L, () -> {
            // The grid position indexes list directly, so grid positions must map one-to-one onto
            // list items. The first date entry with a matching half-date wins.
            int firstVisible = glm.findFirstVisibleItemPosition();
            if(!list.isEmpty() && firstVisible >= 0){
                UploadPhoto photo = list.get(firstVisible);
                for (int i = 0; i < listDate.size(); i++) {
                    if (photo.getHalfDate() == listDate.get(i).getHalfDate()) {
                        return i;
                    }
                }
            }
            return -1;
        }, result -> {
            // No match leaves the current selection and scroll as they are.
            if (result >= 0) {
                datingAdapter.setSelectedPosition(result);
                // 确保顶部的元素是可见的
                int firstVisiblePosition = llm.findFirstVisibleItemPosition();
                int lastVisiblePosition = llm.findLastVisibleItemPosition();
                // The date bar scrolls only when the selected entry is outside its visible range,
                // and then puts that entry at the top with offset 0.
                if (result < firstVisiblePosition || result > lastVisiblePosition) {
                    llm.scrollToPositionWithOffset(result, 0);  // 0是偏移量
                }
            }
        });
    }


    /**
     * Makes items of the given view type span the entire row of a GridLayoutManager.
     *
     * @param adapter
     * @param viewType  view type of item that need to span entire row
     */
    public static void setSpanSizeForViewType(
            RecyclerView recyclerView,
            RecyclerView.Adapter<?> adapter,
            final int viewType
    ) {
        // Any other layout manager is left unchanged.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if(lm instanceof GridLayoutManager){
            final GridLayoutManager layoutManager = (GridLayoutManager) lm;
            // The lookup present now is kept and used for all other view types; calling this twice
            // wraps the first wrapper.
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = layoutManager.getSpanSizeLookup();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Matching items take the full span count; with 4 spans a header returns 4,
                    // while other items fall back to the old lookup or 1.
                    if (adapter.getItemViewType(position) == viewType) {
                        return layoutManager.getSpanCount();
                    }
                    if (originalSpanSizeLookup != null) {
                        return originalSpanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * 滑动到指定位置
     * @param position
     * @param llm
     */
    public static void scrollToPosition(Integer position, LinearLayoutManager llm) {
        // position is unboxed, so it must not be null.
        llm.scrollToPositionWithOffset(position,0);
    }

    /**
     * 获取焦点
     * @param v
     */
    public static void requestFocusable(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        // Both focus flags are turned on first, because requestFocus has no effect on a view that
        // cannot take focus.
        v.requestFocus();
    }

    public static void setPriceText(TextView tv, String priceStr) {
        // Splits on a literal dot. "12.50" gives "¥ " at 14, "12" at 28 and ".50" at 12, all red;
        // exactly "0.00" is grey. Text without a dot leaves tv unchanged, and only the first two
        // parts are shown.
        String[] prices = priceStr.split("\\.");
        // An integer part longer than three characters, such as "1234.00", drops from 28 to 18.
        if(prices.length > 1)
            SpanUtils.with(tv).append("¥ ").setFontSize(14, true).setForegroundColor(TextUtils.equals(priceStr,"0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B)).append(prices[0]).setFontSize(prices[0].length() > 3 ? 18: 28, true).setForegroundColor(TextUtils.equals(priceStr,"0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B)).append("."+prices[1]).setFontSize(12, true).setForegroundColor(TextUtils.equals(priceStr,"0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B)).create();
    }
    /**
     * Same layout as setPriceText, but long integer parts drop to 22 instead of 18, and the input
     * and split are logged.
     */
    public static void setLargePriceText(TextView tv, String priceStr) {
        String[] prices = priceStr.split("\\.");
        KLog.debug(priceStr);
        KLog.debug(Arrays.toString(prices));
        if(prices.length > 1)
            SpanUtils.with(tv).append("¥ ").setFontSize(14, true).setForegroundColor(TextUtils.equals(priceStr,"0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B)).append(prices[0]).setFontSize(prices[0].length() > 3 ? 22: 28, true).setForegroundColor(TextUtils.equals(priceStr,"0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B)).append("."+prices[1]).setFontSize(12, true).setForegroundColor(TextUtils.equals(priceStr,"0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B)).create();
    }

    /**
     * The caller picks the integer-part size; every part gets one dark colour, and zero prices are
     * not greyed.
     */
    public static void setPriceTextSize(TextView tv, String priceStr, int size) {
        String[] prices = priceStr.split("\\.");
        if(prices.length > 1)
            SpanUtils.with(tv).append("¥ ").setFontSize(14, true).setForegroundColor(ContextCompat.getColor(App.getContext(), R.color.text_212832)).append(prices[0]).setFontSize(size, true).setForegroundColor(ContextCompat.getColor(App.getContext(), R.color.text_212832)).append("."+prices[1]).setFontSize(12, true).setForegroundColor(ContextCompat.getColor(App.getContext(), R.color.text_212832)).create();
    }

    public static void setTextColorRes(TextView tv, int colorRes) {
        tv.setTextColor(ContextCompat.getColor(tv.getContext(), colorRes));
    }

    public static void setBackgroundRes(View v, int drawableRes) {
        v.setBackgroundResource(drawableRes);
    }

    /**
     * Puts the drawable at the start of the text, keeping the other sides; 0 removes it.
     */
    public static void setStartDrawable(TextView tv, int drawableRes) {
        // The relative array runs start, top, end, bottom, so only index 0 is replaced and the
        // other three are set back as they were.
        Drawable[] drawables = tv.getCompoundDrawablesRelative();
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableRes == 0 ? null : ContextCompat.getDrawable(tv.getContext(), drawableRes),
                drawables[1], drawables[2], drawables[3]);
    }

    public static void setIcon(TextView tv, int drawableRes) {
        // Same as setStartDrawable.
        setStartDrawable(tv, drawableRes);
    }

    public static void setIconRes(TextView tv, int drawableRes) {
        // Same as setStartDrawable.
        setStartDrawable(tv, drawableRes);
    }

    public static void setDrawable(TextView tv, int drawableRes) {
        // Same as setStartDrawable.
        setStartDrawable(tv, drawableRes);
    }

    public static void setDrawableRes(TextView tv, int drawableRes) {
        // Same as setStartDrawable.
        setStartDrawable(tv, drawableRes);
    }

    /**
     * The expand/collapse arrow sits at the end of the text.
     */
    public static void setArrowIconRes(TextView tv, int drawableRes) {
        // Only the end slot changes; start, top and bottom are kept, and 0 removes the arrow.
        Drawable[] drawables = tv.getCompoundDrawablesRelative();
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1],
                drawableRes == 0 ? null : ContextCompat.getDrawable(tv.getContext(), drawableRes),
                drawables[3]);
    }

    /**
     * True when the field holds nothing but blanks.
     */
    public static boolean isEmpty(TextView tv) {
        return TextUtils.isEmpty(tv.getText().toString().trim());
    }
}
