package app.refresh;

import androidx.annotation.NonNull;

import app.refresh.api.PageInfo;

/**
 * 加载上拉更多监听器
 *
 */
public interface OnLoadMoreListener {
    /**
     * 加载上拉更多
     *
     * @param pageInfo 页面信息
     */
    void onLoadMore(@NonNull PageInfo pageInfo);
}
