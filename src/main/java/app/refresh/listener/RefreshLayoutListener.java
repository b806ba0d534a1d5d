/*
 * One-method callback handed a non-null RefreshLayout; it is the other parent of
 * CombinedRefreshCallback.
 */
package app.refresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface RefreshLayoutListener {
    void onRefreshLayout( @NonNull RefreshLayout refreshLayout);
}
