package app.refresh;

import app.refresh.api.Footer;
import app.refresh.api.Header;

/**
 * 刷新组件的回调监听
 */
public interface RefreshCallbacks extends RefreshListeners, OnStateChangedListener {

    /**
     * 在头部拖着移动时，该方法被调用
     *
     * @param header        头部对象
     * @param isDragging    是否正在被拖着移动
     * @param percent       拖着偏移量多少百分数
     * @param offset        拖着偏移量多少像素数
     * @param headerHeight  头部的高度（px）
     * @param extendHeight  扩展高度
     */
    void onHeaderMoving(Header header, boolean isDragging, float percent,
                        int offset, int headerHeight, int extendHeight);

    /**
     * 在脚部被拖着移动时，该方法被调用
     *
     * @param footer        脚部对象
     * @param isDragging    是否正在被拖着移动
     * @param percent       拖着偏移量多少百分数
     * @param offset        拖着偏移量多少像素数
     * @param footerHeight  脚部的高度（px）
     * @param extendHeight  扩展高度
     */
    void onFooterMoving(Footer footer, boolean isDragging, float percent,
                        int offset, int footerHeight, int extendHeight);

    /**
     * 松开手指时，此方法被调用
     *
     * @param header       头部对象
     * @param headerHeight 头部的高度（px）
     * @param extendHeight 扩展高度
     */
    void onHeaderReleased(Header header,
                          int headerHeight, int extendHeight);

    /**
     * 头部动画开始刷新时回调
     *
     * @param header       头部对象
     * @param headerHeight 头部的高度（px）
     * @param extendHeight 扩展高度
     */
    void onHeaderStartAnimator(Header header, int headerHeight, int extendHeight);

    /**
     * 脚部动画开始加载时回调
     *
     * @param footer       脚部对象
     * @param footerHeight 脚部的高度（px）
     * @param extendHeight 扩展高度
     */
    void onFooterStartAnimator(Footer footer, int footerHeight, int extendHeight);

    /**
     * 脚部松开手指时，此方法被调用
     *
     * @param footer       脚部对象
     * @param footerHeight 脚部的高度（px）
     * @param extendHeight 扩展高度
     */
    void onFooterReleased(Footer footer, int footerHeight, int extendHeight);

    /**
     * 当脚部动画完成
     *
     * @param footer  脚部对象
     * @param success 数据是否加载成功
     */
    void onFooterFinish(Footer footer, boolean success);

    /**
     * 当头部动画完成
     *
     * @param header  头部对象
     * @param success 数据是否刷新成功
     */
    void onHeaderFinish(Header header, boolean success);

}
