/*
 * These helpers set the load-more state of a BaseLoadMoreModule from one page of results. An empty
 * or short page ends paging and calls the listener, and a page of 10 or more re-enables automatic
 * load-more for the next page. resetPageState turns loading off before a fresh first load.
 */
package com.lorrolio.uphoto.utils;

import android.text.TextUtils;

import app.upload.callback.SwitchListener;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;

import java.util.List;

/**
 * 列表加载工具类
 */
public class ListLoadUtils {

    /**
     * 基本列表加载方法
     * @param helper AdapterHelper实例
     * @param list 数据列表
     * @param listener 切换监听器
     */
    public static <T> void loadList(BaseLoadMoreModule helper, List<T> list,
            SwitchListener listener) {
        // flag is passed as false, and loadListInternal hands it to loadMoreEnd.
        loadListInternal(helper, list, false, listener);
    }

    /**
     * 带标签的列表加载方法
     * @param helper AdapterHelper实例
     * @param list 数据列表
     * @param flag 刷新标记
     * @param tag 分页标签
     * @param listener 切换监听器
     */
    public static <T> void loadListWithTag(BaseLoadMoreModule helper, List<T> list,
            boolean flag, String tag, SwitchListener listener) {
        // When flag is true, an empty or short page ends load-more only when tag is "2", and other
        // tags leave the helper's state as it was. When flag is false, the method behaves like
        // loadList.
        if (flag) {
            if (null == list || list.isEmpty()) {
                listener.onEnabledChanged(true);
                if (TextUtils.equals(tag, "2")) {
                    // 只有第二个页的时候加载没有数据
                    helper.loadMoreEnd(false);
                }
                listener.onShow();
            } else {
                listener.onEnabledChanged(false);
                // Ten is the page-size threshold. A page of 9 items is treated as the last page,
                // and exactly 10 assumes more may follow.
                if (list.size() < 10) {
                    if (TextUtils.equals(tag, "2")) {
                        helper.loadMoreEnd(false);
                    }
                    listener.onShow();
                } else {
                    helper.loadMoreComplete();
                    helper.setEnableLoadMore(true);
                    helper.setAutoLoadMore(true);
                }
            }
        } else {
            loadListInternal(helper, list, false, listener);
        }
    }

    /**
     * 核心列表加载逻辑
     */
    public static <T> void loadListInternal(BaseLoadMoreModule helper, List<T> list,
            boolean flag, SwitchListener listener) {
        if (null == list || list.isEmpty()) {
            // When the page is empty, the listener is told first, then paging ends and onShow
            // runs. Paging also ends for a short page, but there the listener gets false.
            listener.onEnabledChanged(true);
            helper.loadMoreEnd(flag);
            listener.onShow();
        } else {
            listener.onEnabledChanged(false);
            if (list.size() < 10) {
                helper.loadMoreEnd(flag);
                listener.onShow();
            } else {
                // This marks the current load as finished and arms automatic loading for the next
                // page.
                helper.loadMoreComplete();
                helper.setEnableLoadMore(true);
                helper.setAutoLoadMore(true);
            }
        }
    }

    /**
     * 重置分页状态
     * @param helper AdapterHelper实例
     */
    public static void resetPageState(BaseLoadMoreModule helper) {
        resetPageStateWithListener(helper, null);
    }

    /**
     * 重置分页状态并可选设置加载更多监听器
     * @param helper AdapterHelper实例
     * @param l 加载更多监听器（可选）
     */
    public static void resetPageStateWithListener(BaseLoadMoreModule helper,
            OnLoadMoreListener l) {
        // Loading and auto-loading are turned off and the preload distance is set to 2. A listener
        // is installed only when one is given, so a null leaves any earlier listener in place.
        helper.setEnableLoadMore(false);
        helper.setAutoLoadMore(false);
        helper.setEnableLoadMoreIfNotFullPage(false);
        helper.setPreLoadNumber(2);

        if (null != l) {
            helper.setOnLoadMoreListener(l);
        }
    }
}
