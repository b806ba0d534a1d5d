/*
 * Gathers the refresh callbacks into one type: it inherits the layout-ready, refresh-layout and
 * state-change methods and adds matching header and footer hooks. For each side, the moving hook
 * reports drag state, percent and offset against that part's height and max drag height. The
 * start-animator and released hooks report the two heights, and the finish hook reports success.
 * Implementers must provide every method, since none has a default body.
 */
package app.refresh.listener;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * 刷新事件监听
 */
public interface RefreshEventListener extends CombinedRefreshCallback, OnStateChangedListener {

    // Header 事件
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);
    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight);
    void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight);
    void onHeaderFinish(RefreshHeader header, boolean success);

    // Footer 事件
    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);
    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight);
    void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight);
    void onFooterFinish(RefreshFooter footer, boolean success);
}
