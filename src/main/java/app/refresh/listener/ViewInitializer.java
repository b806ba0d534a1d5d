/*
 * One-method hook that receives a non-null context and the refresh layout so it can set up views.
 */
package app.refresh.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * View 初始化
 */
public interface ViewInitializer {
    void onInitialize(@NonNull Context context, @NonNull RefreshLayout layout);
}
