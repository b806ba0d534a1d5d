package app.refresh.listener;

import androidx.annotation.NonNull;

import refresh.RefreshLayout;

public interface RefreshLayoutListener {
    /**
     * Always receives a non-null RefreshLayout.
     */
    void onRefreshLayout( @NonNull RefreshLayout refreshLayout);
}
