package app.refresh;

/**
 * 刷新与加载更多的组合监听
 *
 */
public interface RefreshListeners extends OnRefreshListener, OnLoadMoreListener {
}
