/*
 * Item decoration for GridLayoutManager and StaggeredGridLayoutManager lists. getItemOffsets
 * splits the horizontal spacing between columns and reserves vertical spacing under rows, and
 * onDrawOver paints those gaps with one solid ColorDrawable. Both paths use the span count and the
 * last-row test, and includeEdge decides whether the last row keeps its spacing. The nested
 * Builder collects pixel spacings, a colour and the edge flag.
 */
package com.lorrolio.uphoto.ui.view.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格分割线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single ColorDrawable is reused for every strip, and its bounds are reset before each draw.
     */
    public final Drawable divider;
    public final int verticalSpacing;
    public final int horizontalSpacing;
    public final boolean includeEdge;


    public GridItemDecoration(int verticalSpacing, int horizontalSpacing,
                               @ColorInt int dividerColor, boolean includeEdge) {
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.horizontalSpacing = horizontalSpacing;
        divider = new ColorDrawable(dividerColor);
    }

    /**
     * Grids and vertical staggered grids use the last-row test. A horizontal staggered grid
     * instead counts items that end a span group, e.g. positions 2, 5 and 8 for spanCount 3. Any
     * other layout manager gives false.
     */
    public final boolean isLastRowOrColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isLastRow(pos, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isLastRow(pos, spanCount, childCount);
            } else {
                return (pos + 1) % spanCount == 0;
            }
        }
        return false;
    }

    /**
     * An item is in the last row when it sits at or after childCount minus that row's size. With
     * 10 items and spanCount 3 the remainder is 1, so only position 9 qualifies; with 9 items the
     * row is full and positions 6 to 8 qualify.
     */
    public final boolean isLastRow(int pos, int spanCount, int childCount) {
        int lines = childCount % spanCount;
        if (lines == 0) {
            //被整除，说明为整行则判断是否是在最后一行spanCount
            return pos >= childCount - spanCount;
        } else {
            return pos >= childCount - lines;
        }
    }

    /**
     * Returns -1 when the layout manager is neither grid type.
     */
    public final int getSpanCount2(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return -1;
    }

    /**
     * Draws a verticalSpacing-tall strip below each attached child, spanning its width plus side
     * margins, over the gap that getItemOffsets reserves.
     */
    public final void drawHorizontal(Canvas canvas, RecyclerView parent) {
        //绘制中间
        int childCount = parent.getChildCount();
        if (childCount == 0) return;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            //最后一个不需要绘制
            if (!isLastRowOrColumn(parent, ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition(), getSpanCount2(parent), parent.getAdapter().getItemCount()) || includeEdge) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - layoutParams.leftMargin;
                final int right = child.getRight() + layoutParams.rightMargin;
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + verticalSpacing;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * Draws a horizontalSpacing-wide strip to the right of each attached child, running from its
     * top down through the gap below it so that it meets the horizontal strip.
     */
    public final void drawVertical(Canvas canvas, RecyclerView parent) {
        //绘制中间
        int childCount = parent.getChildCount();
        if (childCount == 0) return;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Uses the 1-based adapter position. With spanCount 3, adapter position 2 gives 3 % 3
            // = 0, the last column, which gets no strip. A child without an adapter position gives
            // -1 + 1 = 0 and is skipped as well.
            int position=(parent.getChildViewHolder(child).getAdapterPosition() + 1);
            int column;
            column = position % getSpanCount2(parent);//item在当前行所处的列位置
            if (column == 0)continue;
            final int top = child.getTop() - layoutParams.topMargin;
            final int bottom = child.getBottom() + layoutParams.bottomMargin + verticalSpacing;
            final int left = child.getRight() + layoutParams.rightMargin;
            int right = left + horizontalSpacing;
            // The last attached child gets a zero-width strip, because right falls back to left.
            if (i == childCount-1) {
                right-=horizontalSpacing;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

    }

    /**
     * No offsets are set when the adapter holds exactly one item or the view has no layout
     * position yet.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount2(parent);

        int itemCount;
        if ((itemCount = parent.getAdapter().getItemCount()) == 1 ||
                ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() < 0)
            return;
        // Column c gets a left inset of c*h/span and a right inset of h-(c+1)*h/span, so
        // neighbouring insets add up to h and the outer edges get none. With 3 spans and h = 30,
        // columns 0, 1 and 2 get (0,20), (10,10) and (20,0).
        int column = (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition()) % spanCount;//item在当前行所处的列位置
        outRect.set(column * horizontalSpacing / spanCount, 0,
                horizontalSpacing - (column + 1) * horizontalSpacing / spanCount,
                isLastRowOrColumn(parent, ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), spanCount, itemCount) ? (includeEdge ? verticalSpacing : 0) : verticalSpacing);
    }

    /**
     * onDrawOver runs after the children are drawn, so the strips paint over any item content that
     * reaches into the gaps.
     */
    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        drawHorizontal(canvas, parent);
        drawVertical(canvas, parent);

    }


    /**
     * Defaults: includeEdge is true, both spacings are 0 and the colour is white.
     */
    public static class Builder {
        public final Context context;
        public final Resources resources;

        public int verticalSpacing;
        public int horizontalSpacing;
        public int color;
        public boolean includeEdge;

        public Builder(@NonNull Context context) {
            this.context = context;
            this.resources = context.getResources();
            this.includeEdge = true;
            this.verticalSpacing = 0;
            this.horizontalSpacing = 0;
            this.color = Color.WHITE;
        }


        public Builder color(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder colorRes(@ColorRes int colorId) {
            // Resolves the colour resource against the builder's context.
            color(ContextCompat.getColor(context, colorId));
            return this;
        }

        //        垂直方向间隙
        public Builder verticalSpacing(float verticalSpacing) {
            // COMPLEX_UNIT_PX leaves the value unchanged, so the argument is already in pixels and
            // is only truncated, e.g. 12.7 becomes 12.
            this.verticalSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, verticalSpacing, resources.getDisplayMetrics()));
            return this;
        }

        //        垂直方向间隙
        public Builder verticalSpacingRes(@DimenRes int verticalSpacingId) {
            // getDimensionPixelSize converts the dimension resource to whole pixels.
            this.verticalSpacing = resources.getDimensionPixelSize(verticalSpacingId);
            return this;
        }

        //是否显示边间距
        public Builder includeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

//        水平方向间隙
        public Builder horizontalSpacing(float horizontalSpacing) {
            this.horizontalSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, horizontalSpacing, resources.getDisplayMetrics()));
            return this;
        }

        //        水平方向间隙
        public Builder horizontalSpacingRes(@DimenRes int horizontalSpacingId) {
            this.horizontalSpacing = resources.getDimensionPixelSize(horizontalSpacingId);
            return this;
        }

        /**
         * Copies the current settings, so the builder can be changed and built again.
         */
        public GridItemDecoration build() {
            return new GridItemDecoration(verticalSpacing, horizontalSpacing, color, includeEdge);
        }


    }
}
