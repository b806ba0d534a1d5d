package app.refresh.listener;

/**
 * 组合回调
 */
public interface CombinedRefreshCallback extends RefreshLayoutCallback, RefreshLayoutListener {
}
