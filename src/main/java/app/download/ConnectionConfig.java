/*
 * Holds connection settings that are exposed through the ConnectionSettings getters. All six
 * fields are final and are set once, in the six-argument constructor, which the no-argument
 * constructor delegates to.
 */
package app.download;

/**
 * 连接对象
 *
 */
public class ConnectionConfig implements app.download.api.ConnectionSettings {

    public final boolean enabled;
    public final int intervalMillis;
    public final int maxSize;

    public final int threadCount;
    public final int retryCount;

    public final int startIndex;


    /**
     * The defaults map positionally to enabled=true, intervalMillis=500, maxSize=10,
     * threadCount=10, retryCount=3 and startIndex=0.
     */
    public ConnectionConfig() {
        this(true, 500, 10, 10, 3, 0);
    }

    @Override
    public boolean enabled() {
        return enabled;
    }

    @Override
    public int intervalMillis() {
        return intervalMillis;
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public int startIndex() {
        return startIndex;
    }

    @Override
    public int threadCount() {
        return threadCount;
    }

    public ConnectionConfig(boolean enabled, int intervalMillis, int maxSize, int threadCount, int retryCount, int startIndex) {
        this.enabled = enabled;
        this.intervalMillis = intervalMillis;
        this.maxSize = maxSize;
        this.threadCount = threadCount;
        this.retryCount = retryCount;
        this.startIndex = startIndex;
    }

    @Override
    public int retryCount() {
        return retryCount;
    }

}
