/*
 * Keeps a StickyHeadContainer showing the header for the top of a RecyclerView, recomputed on
 * every onDraw pass. Each pass attaches to the current adapter and finds the first visible
 * position. It then walks back from there to the nearest item whose view type equals
 * headerViewType and binds that position in the container. The PositionListener then receives an
 * offset, or onReset when no header applies. Any adapter data change resets the container through
 * a registered observer.
 */
package com.lorrolio.uphoto.ui.view.decoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.upload.callback.PositionListener;

import com.lorrolio.uphoto.ui.view.StickyHeadContainer;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    public StickyHeadContainer headContainer;
    public boolean enabled = true;
    public int headerViewType;
    public int firstVisiblePosition;
    /**
     * -1 means no header has been found since the adapter was bound. A later pass that finds none
     * keeps the previous value.
     */
    public int stickyPosition;
    public RecyclerView.Adapter adapter;
    /**
     * Reallocated on each lookup for a staggered grid, with one slot per span.
     */
    public int[] spanFirstPositions;
    public PositionListener callback;
    /**
     * Kept so it can be unregistered from the old adapter when the adapter changes.
     */
    private RecyclerView.AdapterDataObserver dataObserver;

    public StickyItemDecoration(StickyHeadContainer headContainer, int headerViewType) {
        this.headContainer = headContainer;
        this.headerViewType = headerViewType;
    }

    /**
     * With headers at positions 0 and 5 and position 7 first visible, stickyPosition becomes 5.
     */
    public final void updateStickyPosition(RecyclerView recyclerView) {
        firstVisiblePosition = findFirstVisiblePosition(recyclerView.getLayoutManager());
        int newStickyPosition = findStickyPosition(firstVisiblePosition);
        if (newStickyPosition < 0) {
            return;
        }
        if (stickyPosition != newStickyPosition) {
            stickyPosition = newStickyPosition;
        }
    }

    /**
     * Adapters are compared by reference. On a change, the old observer is removed, stickyPosition
     * drops to -1, and a new observer resets the container on every kind of notification.
     */
    public final void bindAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter newAdapter = recyclerView.getAdapter();
        if (adapter != newAdapter) {
            if (adapter != null && dataObserver != null) {
                adapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter = newAdapter;
            stickyPosition = -1;
            if (adapter == null) {
                return;
            }
            adapter.registerAdapterDataObserver(dataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refreshHeader();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    refreshHeader();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    refreshHeader();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    refreshHeader();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    refreshHeader();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    refreshHeader();
                }
            });
        }

    }

    /**
     * Disabling hides the container at once. Re-enabling does nothing by itself; it only lets the
     * next onDraw bind the container again.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            headContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 查找第一个可见item的position
     */
    public final int findFirstVisiblePosition(RecyclerView.LayoutManager llm) {
        int firstVisiblePosition = 0;
        // GridLayoutManager extends LinearLayoutManager, so both branches make the same call. A
        // staggered grid uses the smallest first position across its spans, and any other manager
        // gives 0.
        if (llm instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) llm).findFirstVisibleItemPosition();
        } else if (llm instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) llm).findFirstVisibleItemPosition();
        } else if (llm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) llm;
            spanFirstPositions = new int[staggeredLayoutManager.getSpanCount()];
            staggeredLayoutManager.findFirstVisibleItemPositions(spanFirstPositions);
            firstVisiblePosition = Integer.MAX_VALUE;
            for (int sfp : spanFirstPositions) {
                firstVisiblePosition = Math.min(sfp, firstVisiblePosition);
            }
        }
        return firstVisiblePosition;
    }


    public final int findStickyPosition(int fromPosition) {
        // Needs a bound adapter. A negative fromPosition skips the loop and gives -1.
        for (int i = fromPosition; i >= 0; i--) {
            int itemViewType = adapter.getItemViewType(i);
            if (isStickyViewType(itemViewType)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Prefers the attached child at firstVisiblePosition. Failing that, it takes the attached
     * child with the lowest adapter position, skipping children without one. Returns null when
     * firstVisiblePosition lies outside the adapter or no child has a position.
     */
    public final View findStickyView(RecyclerView recyclerView) {
        if (firstVisiblePosition >= 0 && firstVisiblePosition < adapter.getItemCount()) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(view);
                if (position == firstVisiblePosition) {
                    return view;
                }
            }

            int minPosition = Integer.MAX_VALUE;
            View minView = null;
            for (int i = 0; i < childCount; i++) {
                View view = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (position < minPosition) {
                    minPosition = position;
                    minView = view;
                }
            }
            return minView;
        }
        return null;
    }

    public final boolean isStickyView(RecyclerView recyclerView, View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        return isStickyViewType(type);
    }

    public final boolean isStickyViewType(int type) {
        return type == headerViewType;
    }

    public final void refreshHeader() {
        headContainer.reset();
    }

    public void setCallback(PositionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Binding comes first because the lookups below read adapter.
        bindAdapter(parent);
        if (adapter == null) {
            return;
        }
        updateStickyPosition(parent);

        // Entered only when enabled and a header has been found at or before the first visible
        // position.
        if (enabled && firstVisiblePosition >= stickyPosition && stickyPosition != -1) {
            View stickyView = findStickyView(parent);
            if (stickyView != null) {
                headContainer.bindSticky(stickyPosition);
                int offset = 0;
                // When the found view is itself a header whose top is below 0, the offset is that
                // top minus the container's child height: a top of 40 and a height of 100 give
                // -60.
                if (isStickyView(parent, stickyView) && stickyView.getTop() > 0) {
                    offset = stickyView.getTop() - headContainer.getChildHeight();
                }
                if (callback != null) {
                    callback.onPositionChanged(offset);
                }
                return;
            } else {
                // When no attached view is found, the container binds position 0 and no callback
                // runs.
                headContainer.bindSticky(0);
                return;
            }
        }

        // Reached when disabled, when no header has been found, or when the first visible position
        // lies before the header; the listener is told to reset.
        if (callback != null) {
            callback.onReset();
        }
    }

}
