/*
 * Small view helpers: a repeating bounce animation for a hint that hides itself after a few cycles
 * and saves that it was shown, focus toggles, and keeping a date strip in step with the first
 * visible photo in a grid. It also widens one view type to a full grid row and styles a price
 * string as spans for the currency sign, integer part and decimals.
 */
package com.lorrolio.uphoto.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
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

import app.photofiles.Debouncer;

/**
 * Static methods only; each acts on the views passed in and keeps no state of its own.
 */
public class UiUtils {
    public static void playBounceHint(View hintView) {
        // Moves 50 px down at the midpoint of each cycle and back to 0 at its end.
        PropertyValuesHolder translateY = PropertyValuesHolder.ofKeyframe(
                "translationY",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.5f, 50f),
                Keyframe.ofFloat(1f, 0f)
        );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(hintView, translateY);
        animator.setInterpolator(new TimeInterpolator() {
            // Ease-in then ease-out, continuous at the middle: t=0.25 gives 0.125, t=0.5 gives
            // 0.5, t=0.75 gives 0.875.
            @Override
            public float getInterpolation(float t) {
                // 从0加速到0.5，从0.5减速到1
                return t <= 0.5f ? (float) Math.pow(t, 2) * 2 : 1 - (float) Math.pow(1 - t, 2) * 2;
            }
        });
        animator.setDuration(1600);        // 单次动画耗时 1600ms
        animator.setRepeatMode(ObjectAnimator.RESTART);
        // Repeats forever; only the delayed cancel below stops it.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        hintView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 开启硬件加速
        // 动画结束后恢复层
        animator.addListener(new AnimatorListenerAdapter() {
            // With INFINITE repeat this runs only after cancel, which also calls onAnimationEnd,
            // so the hardware layer is released when the hint hides.
            @Override public void onAnimationEnd(Animator animation) {
                hintView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        animator.start();

        // 6.4秒后隐藏提示
        hintView.postDelayed(() -> {
            // 6400 ms is four full 1600 ms cycles, so the hint is back at rest when hidden; the
            // shown state is then saved to both managers.
            hintView.setVisibility(View.GONE);
            animator.cancel();
            UserManager.getInstance().markBounceHintShown();
            AppSettingManager.getInstance().saveBounceHintShown();
        }, 6400L);
    }

    /**
     * 禁用焦点和获取焦点功能
     * @param view 需要禁用焦点的View
     */
    public static void disableFocus(View view) {
        // Together these stop both keyboard and touch focus; enableFocus reverses them and also
        // requests focus.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    /**
     * 根据当前可见的项目位置来更新日期选择器
     */
    public static void scrollToDate(LifecycleOwner lifecycleOwner,String tag,
                                    List<UploadPhoto> photoList,
                                    List<DateBean> dateBeanList,
                                    LinearLayoutManager linearLayoutManager,
                                    GridLayoutManager gridLayoutManager,
                                    PhotoDateAdapter photoDateAdapter) {

        // 使用 debounce 来动态更新日期选择器位置
        Debouncer.debounce(lifecycleOwner,
                tag,
                100L,
                () -> {
                    // Takes the first visible grid position and returns the index of the first
                    // date entry with the same half date. It returns -1 for an empty list, no
                    // visible item or when nothing matches.
                    List<UploadPhoto> dataList = photoList;
                    // The index is used directly into photoList, so grid positions must line up
                    // one to one with that list.
                    int pos = gridLayoutManager.findFirstVisibleItemPosition();
                    if (!dataList.isEmpty() && pos >= 0) {
                        UploadPhoto currentItem = dataList.get(pos);

                        // 查找对应的日期项目
                        for (int i = 0; i < dateBeanList.size(); i++) {
                            DateBean dateItem = dateBeanList.get(i);
                            if (currentItem.getHalfDate() == dateItem.getHalfDate()) {
                                return i;
                            }
                        }
                    }
                    return -1; // 没有找到匹配项
                },
                (selectedPosition) -> {
                    // A -1 from the search leaves both selection and scroll untouched.
                    if (selectedPosition >= 0) {
                        photoDateAdapter.setSelectedPosition(selectedPosition);

                        // 检查选中项是否可见
                        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                        // 如果选中项不可见，才滚动到该位置
                        if (selectedPosition < firstVisible || selectedPosition > lastVisible) {
                            // Example: with items 3 to 8 visible, selecting 10 scrolls so item 10
                            // sits at the top edge; selecting 5 only updates the highlight.
                            linearLayoutManager.scrollToPositionWithOffset(selectedPosition, 0);
                        }
                    }
                }
        );
    }

    public static void setFullSpanForViewType(RecyclerView recyclerView, RecyclerView.Adapter adapter, int viewType) {
        // Does nothing unless the layout manager is a GridLayoutManager, so it must be set before
        // this call.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            // 保存原有的 SpanSizeLookup（如果有）
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup =
                    gridLayoutManager.getSpanSizeLookup();

            // Each call wraps the current lookup, so calls for several view types chain: the
            // newest type is checked first, then the older ones, then the default of 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == viewType) {
                        // 占 spanCount 格宽度
                        return gridLayoutManager.getSpanCount();
                    }
                    // 原有逻辑（如果有），否则默认 1
                    if (originalSpanSizeLookup != null) {
                        return originalSpanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
        }
    }

    public static void scrollToPosition(Integer pos, LinearLayoutManager linearLayoutManager) {
        // pos is unboxed here, so it must not be null; offset 0 puts the item at the top edge.
        linearLayoutManager.scrollToPositionWithOffset(pos, 0);
    }

    /**
     * 启用焦点和获取焦点功能
     * @param view 需要启用焦点的View
     */
    public static void enableFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void setPriceText(TextView view, String price) {
        // Example: 12.50 splits into 12 and 50, shown as the sign at 14sp, 12 at 28sp and .50 at
        // 12sp; an integer part over three characters such as 1234 drops to 18sp.
        String[] array = price.split("\\.");

        // A price of one character or less, such as 5, sets no text, so the view keeps whatever it
        // showed before.
        if (price.length() > 1) {
            // Only the exact text 0.00 gets color_9098A8 on every span; any other text, even 0.0,
            // gets color_FC423B.
            SpanUtils spanUtils = SpanUtils.with(view)
                    .append("¥ ").setFontSize(14, true).setForegroundColor(TextUtils.equals(price, "0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B))
                    .append(array[0]).setFontSize(array[0].length() > 3 ? 18 : 28, true).setForegroundColor(TextUtils.equals(price, "0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B));
            if (array.length > 1) {
                spanUtils.append("." + array[1]).setFontSize(12, true).setForegroundColor(TextUtils.equals(price, "0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B));
            }
            // create() writes the built spans into the view passed to SpanUtils.with.
            spanUtils.create();
        }
    }

    public static void setPriceTextLarge(TextView view, String price) {
        // Same layout as setPriceText, except an integer part over three characters falls to 22sp
        // rather than 18sp; the input and its split are logged.
        String[] array = price.split("\\.");
        KLog.info(price);
        KLog.info(Arrays.toString(array));
        if (price.length() > 1) {
            SpanUtils spanUtils = SpanUtils.with(view)
                    .append("¥ ").setFontSize(14, true).setForegroundColor(TextUtils.equals(price, "0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B))
                    .append(array[0]).setFontSize(array[0].length() > 3 ? 22 : 28, true).setForegroundColor(TextUtils.equals(price, "0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B));
            if (array.length > 1) {
                spanUtils.append("." + array[1]).setFontSize(12, true).setForegroundColor(TextUtils.equals(price, "0.00") ? ContextCompat.getColor(App.getContext(), R.color.color_9098A8) : ContextCompat.getColor(App.getContext(), R.color.color_FC423B));
            }
            spanUtils.create();
        }
    }

    public static void setPriceTextSize(TextView view, String price, int textSize) {
        // Same split and length rule, but the integer part uses the caller's textSize and every
        // span uses text_212832, with no special case for 0.00.
        String[] array = price.split("\\.");

        if (price.length() > 1) {
            SpanUtils spanUtils = SpanUtils.with(view)
                    .append("¥ ").setFontSize(14, true).setForegroundColor(ContextCompat.getColor(App.getContext(), R.color.text_212832))
                    .append(array[0]).setFontSize(textSize, true).setForegroundColor(ContextCompat.getColor(App.getContext(), R.color.text_212832));
            if (array.length > 1) {
                spanUtils.append("." + array[1]).setFontSize(12, true).setForegroundColor(ContextCompat.getColor(App.getContext(), R.color.text_212832));
            }
            spanUtils.create();
        }
    }
}
