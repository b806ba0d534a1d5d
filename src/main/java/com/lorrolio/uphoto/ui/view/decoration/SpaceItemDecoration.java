/*
 * Spacing decoration for GridLayoutManager and StaggeredGridLayoutManager lists. getItemOffsets
 * gives every item in a row an equal share of the horizontal spacing and reserves vertical spacing
 * below each row except the last. onDraw fills the gaps with a solid paint before the items are
 * drawn, so the fill lies beneath them. The one-argument constructor uses a transparent paint, so
 * the gaps show whatever is behind. The row and column tests switch on the layout manager type and
 * return false for any other.
 */
package com.lorrolio.uphoto.ui.view.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

//网格分隔线
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int horizontalSpacing;
    public final int verticalSpacing;
    /**
     * Filled, anti-aliased paint used for every gap strip.
     */
    public final Paint paint;

    public SpaceItemDecoration(int spacing) {
        this.horizontalSpacing = spacing;
        this.verticalSpacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
    }

    public SpaceItemDecoration(int spacing, @ColorInt int spacingColor) {
        this.horizontalSpacing = spacing;
        this.verticalSpacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(spacingColor);
        paint.setStyle(Paint.Style.FILL);
    }


    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, @ColorInt int spacingColor) {
        this.horizontalSpacing = horizontalSpace;
        this.verticalSpacing = verticalSpace;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(spacingColor);
        paint.setStyle(Paint.Style.FILL);
    }


    public final boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int lines = childCount % spanCount;
            // childCount / spanCount + 1最后的行数，
            // pos / spanCount + 1当前的行数，如果相等就代表是最后一行
            if (lines != 0) {
                // Compares 1-based row numbers. With 10 items and spanCount 3 the last row is row
                // 4, which only position 9 reaches (9 / 3 + 1). With 9 items it is row 3, covering
                // positions 6 to 8.
                return (childCount / spanCount + 1) == (pos / spanCount + 1);
            } else {
                return (childCount / spanCount) == (pos / spanCount + 1);
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Compares 0-based row numbers, so a full last row also qualifies.
                return pos / spanCount == (childCount - 1) / spanCount;
            } else {
                // In a horizontal staggered grid the last item of each span group counts, e.g.
                // positions 2, 5 and 8 for spanCount 3.
                return (pos + 1) % spanCount == 0;
            }
        }
        return false;
    }

    //判断是否在第一行
    public final boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Integer division places positions 0 to spanCount-1 in row 1.
            int lines = pos / spanCount + 1;//当前行数，当不满一行时，也有一行高度
            return lines == 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return pos < spanCount;
            } else {
                // For horizontal staggered grids, positions that start a span group count, e.g. 0,
                // 3 and 6 for spanCount 3.
                return pos % spanCount == 0;
            }
        }
        return false;
    }


    public final boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // A position whose 1-based number is a multiple of spanCount ends a row, e.g. 2, 5 and
            // 8 for 3 spans.
            return (pos + 1) % spanCount == 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return (pos + 1) % spanCount == 0;
            } else {
                // With 10 items and 3 spans this holds only for position 9, which is at or past 10
                // - 1.
                return pos >= (childCount - childCount % spanCount);
            }
        }
        return false;
    }

    /**
     * Returns -1 for any layout manager other than the two grid types.
     */
    private int getSpanCount3(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return -1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount3(parent);
        int childCount = parent.getAdapter().getItemCount();
        boolean lastRow = isLastRow(parent, pos, spanCount, childCount);
        // insertMaxWidth is the total inset each item gives up, lateInsertLeft is the step between
        // columns, and column holds the left inset. With 3 spans and h = 30, insertMaxWidth is 20
        // and the step is 10, so columns 0, 1 and 2 get (0,20), (10,10) and (20,0). Every item
        // ends up 20 px narrower and every inner gap is 30.
        int insertMaxWidth = ((spanCount - 1) * horizontalSpacing / spanCount);
        int lateInsertLeft = horizontalSpacing - insertMaxWidth;
        int column = pos % spanCount * lateInsertLeft;
        outRect.set(column, 0, insertMaxWidth - column, lastRow ? 0 : verticalSpacing);
    }

    /**
     * For each attached child, draws one strip in the gap below it and one in the gap to its
     * right. The last-row test here takes the child index and the attached child count.
     */
    public final void drawSpacing(Canvas c, @NonNull RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            boolean lastRow = isLastRow(parent, i, getSpanCount3(parent), childCount);
            //绘制分隔线
            final int left = childAt.getLeft();
            final int right = childAt.getRight();
            final int top = childAt.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + verticalSpacing;
            if (paint != null) {//分隔线
                // In the last row the bottom strip has zero height and the right strip stops at
                // the child's bottom, matching the missing bottom offset.
                c.drawRect(left, top, right, lastRow ? top : bottom, paint);
            }

            final int topH = childAt.getTop();
            final int bottomH = childAt.getBottom() + verticalSpacing;
            final int leftH = childAt.getRight() + layoutParams.rightMargin;
            final int rightH = leftH + horizontalSpacing;
            if (paint != null) {//分隔线
                c.drawRect(leftH, topH, rightH, lastRow ? bottomH - verticalSpacing : bottomH, paint);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Drawing in onDraw, before the children, places the strips under the items.
        drawSpacing(c, parent);
    }
}
