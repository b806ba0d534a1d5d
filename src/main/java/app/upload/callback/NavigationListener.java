/*
 * Reports navigation progress as a loading flag together with an integer progress.
 */
package app.upload.callback;

/**
 * 导航状态监听器
 */
public interface NavigationListener {
    void onNavigationState(boolean isLoading, int progress);
}
