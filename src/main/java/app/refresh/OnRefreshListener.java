package app.refresh;

import androidx.annotation.NonNull;

import app.refresh.api.PageInfo;

/**
 * 刷新监听器
 *
 */
public interface OnRefreshListener {

    /**
     * 刷新的时候被回调
     *
     * @param pageInfo 页面信息
     */
    void onRefresh(@NonNull PageInfo pageInfo);
}
