package app.refresh;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.refresh.api.PageInfo;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 刷新状态改变监听器
 *
 */
public interface OnStateChangedListener {
    /**
     * 当刷新状态改变时回调
     *
     * @param pageInfo 页面信息
     * @param oldState 刷新状态之前
     * @param newState 刷新后的状态
     */

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull PageInfo pageInfo, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
