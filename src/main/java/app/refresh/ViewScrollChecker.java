/*
 * Reports whether a view can still scroll upward or downward.
 */
package app.refresh;

import android.view.View;

/**
 * 视图滚动检查
 */
public interface ViewScrollChecker {

    boolean canScrollUp(View view);

    boolean canScrollDown(View view);
}
