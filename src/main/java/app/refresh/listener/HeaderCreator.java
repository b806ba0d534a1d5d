package app.refresh.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import refresh.RefreshHeader;
import refresh.RefreshLayout;

/**
 * 创建 Header
 */
public interface HeaderCreator {
    /**
     * Must return a non-null header for the given non-null layout.
     */
    @NonNull
    RefreshHeader createHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
