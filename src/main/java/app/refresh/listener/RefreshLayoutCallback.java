/*
 * One-method callback handed a non-null RefreshLayout; it is one parent of
 * CombinedRefreshCallback.
 */
package app.refresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface RefreshLayoutCallback {
    void onLayoutReady(@NonNull RefreshLayout refreshLayout);
}
