/*
 * Measures device-wide network throughput by sampling TrafficStats' total received and sent byte
 * counters. start() seeds the last-seen counters and schedules updateSpeed every second on a
 * single daemon thread. Each tick turns the counter growth into KB rounded to one decimal and, if
 * anyone is listening, posts the pair to listeners on the main thread. lastRxBytes and lastTxBytes
 * are shared between that worker thread and any caller of getDownloadSpeed or getUploadSpeed.
 * removeListener stops the thread when the last listener leaves, so start() must be called again
 * afterwards.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @实现功能 网速管理器
 */
public class NetSpeedManager {
    /**
     * 上次下载字节数
     */
    public long lastRxBytes;
    /**
     * 上次上传字节数
     */
    public long lastTxBytes;
    /**
     * 上下文
     */
    public Context context;
    /**
     * 单例实例
     */
    @SuppressLint("StaticFieldLeak")
    public volatile static NetSpeedManager instance;
    /**
     * 线程池
     */
    public ScheduledExecutorService executor;
    /**
     * 主线程Handler
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 监听器列表
     */
    public List<SpeedListener> listeners = new ArrayList<>();

    /**
     * Baselines of zero are overwritten by start(); without it, the first reading would be the
     * whole counter since boot.
     */
    public NetSpeedManager() {
        lastRxBytes = 0;
        lastTxBytes = 0;
    }

    /**
     * 获取单例实例
     *
     * @return NetSpeedManager
     */
    public static NetSpeedManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (NetSpeedManager.class) {
                if (instance == null) {
                    instance = new NetSpeedManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取总下载字节数
     *
     * @return 总下载字节数
     */
    public static long getTotalRxBytes() {
        // Device total since boot; TrafficStats returns UNSUPPORTED (-1) where the counters are
        // unavailable.
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * 获取总上传字节数
     *
     * @return 总上传字节数
     */
    public static long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }

    /**
     * 网速变化监听接口
     */
    public interface SpeedListener {
        /**
         * 网速变化回调
         *
         * @param downloadSpeed 下载速度 KB/s
         * @param uploadSpeed   上传速度 KB/s
         */
        void onSpeedChanged(double downloadSpeed, double uploadSpeed);
    }

    /**
     * 添加监听器
     *
     * @param listener 监听器
     */
    public NetSpeedManager addListener(SpeedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * 计算下载速度（KB/s）
     *
     * @return 下载速度
     */
    public double getDownloadSpeed() {
        // Each call consumes the delta and moves the baseline, so calling it outside the schedule
        // shortens the next tick's interval. Example: baseline 10,240,000, now 10,291,200, delta
        // 51,200 bytes, giving 50.0 KB.
        long tempRxBytes = NetSpeedManager.getTotalRxBytes();
        long rx = tempRxBytes - lastRxBytes;
        lastRxBytes = tempRxBytes;
        return round(rx / 1024.0);
    }

    /**
     * 计算上传速度（KB/s）
     *
     * @return 上传速度
     */
    public double getUploadSpeed() {
        long tempTxBytes = NetSpeedManager.getTotalTxBytes();
        long tx = tempTxBytes - lastTxBytes;
        lastTxBytes = tempTxBytes;
        return round(tx / 1024.0);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Stores the application context, not the passed one, so the static singleton does not
        // hold an activity.
        this.context = context.getApplicationContext();
    }


    /**
     * 发送网速变化通知
     *
     * @param downloadSpeed 下载速度
     * @param uploadSpeed   上传速度
     */
    public final void notifyListeners(double downloadSpeed, double uploadSpeed) {
        // Runs on the main thread via mainHandler.
        for (SpeedListener listener : listeners) {
            listener.onSpeedChanged(downloadSpeed, uploadSpeed);
        }
    }

    /**
     * 更新网速
     */
    public final void updateSpeed() {

        double downloadSpeed = getDownloadSpeed();
        double uploadSpeed = getUploadSpeed();
        // Counters advance on every tick even with no listeners, so the next notified value still
        // covers only one interval.
        if (!listeners.isEmpty()) {
            mainHandler.post(() -> notifyListeners(downloadSpeed, uploadSpeed));
        }
    }


    /**
     * 保留小数点一位
     *
     * @param value 输入值
     * @return 四舍五入后的值
     */
    public final double round(double value) {
        // BigDecimal(double) keeps the exact binary value before HALF_UP rounding to one decimal;
        // for example, 1.25 is exact and becomes 1.3.
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 启动网速监听，每秒更新一次
     */
    public void start() {
        // 初始化上次流量数据
        lastRxBytes = NetSpeedManager.getTotalRxBytes();
        lastTxBytes = NetSpeedManager.getTotalTxBytes();

        // 创建线程池,并创建线程
        if (executor == null || executor.isShutdown()) {
            // A new single daemon thread is created only if there is none or it was shut down, so
            // it never blocks process exit.
            executor = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder()
                    .namingPattern("NetSpeedManager-pool-%d")
                    .daemon(true).build());
        }
        // First run one second after start, then one second after each run finishes.
        executor.scheduleWithFixedDelay(this::updateSpeed, 1, 1, TimeUnit.SECONDS);
    }


    /**
     * 移除监听器
     *
     * @param listener 监听器
     */
    public void removeListener(SpeedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
        // 如果监听器为空,则关闭线程池
        if (listeners.isEmpty() && executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
