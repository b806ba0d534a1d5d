/*
 * Produces an int from the current millisecond timestamp with its leading four digits cut off.
 * Under a lock, it bumps the value by one when it equals the value handed out last.
 */
package app.media;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.Date;

/**
 * 生成不与上次调用重复的时间值（基于毫秒时间戳）。
 */
public class UniqueTimestamp {

    /** 上次生成的时间值 */
    public static int lastTime;

    /** 线程安全锁对象 */
    public final static Object lock = new Object();

    /**
     * 获取下一个时间值。
     * <p>
     * 去掉当前毫秒时间戳字符串的前 4 位，取剩余部分作为 int。
     * 如果结果与上次相同，将自动加一并稍作等待（10ms），防止重复。
     *
     * @return 去掉前 4 位后的毫秒时间戳，与上一次调用的结果不同。
     */
    public static long nextUniqueTime() {
        // 获取当前时间的毫秒时间戳，去掉前 4 位，取剩余部分
        int time = Integer.parseInt(String.valueOf(new Date().getTime()).substring(4));

        // 加锁，确保线程安全
        synchronized (lock) {
            // 如果当前时间戳与上次相同，则加一并短暂休眠以确保下一次生成的时间戳不同
            if (time == lastTime) {
                // The bumped value differs from lastTime; the 10 ms sleep happens while the lock
                // is held, so concurrent callers wait too.
                time++;
                try {
                    // 短暂休眠 10 毫秒，避免过高频率导致的重复问题
                    Thread.sleep(10);
                } catch (Exception e) {
                    // 如果休眠失败，记录警告信息
                    KLog.warn("failed to sleep.....");
                }
            }

            // 更新上次生成的时间戳
            lastTime = time;

            // 返回新的时间戳
            return time;
        }
    }
}
