package app.refresh.listener;

import androidx.annotation.NonNull;

import refresh.RefreshLayout;

public interface RefreshLayoutCallback {
    /**
     * Always receives a non-null RefreshLayout.
     */
    void onLayoutReady(@NonNull RefreshLayout refreshLayout);
}
