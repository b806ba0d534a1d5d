package app.refresh;

import android.content.Context;

import androidx.annotation.NonNull;

import app.refresh.api.PageInfo;

/**
 * 初始化监听器
 *
 */
public interface OnInitializeListener {
    /**
     * 初始化的回调方法
     *
     * @param context  the {@link Context}
     * @param pageInfo 当前页数信息
     */
    void onInitialize(@NonNull Context context, @NonNull PageInfo pageInfo);
}
