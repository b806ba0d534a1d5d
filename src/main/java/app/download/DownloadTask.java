/*
 * Describes one download as a mostly fixed value: every field is final, is set by the constructor
 * and is returned by a TaskInfo getter. Progress is the exception, because it lives inside the
 * mutable TaskState object. The synchronized setProgress and getProgress methods delegate to that
 * object while holding this task's lock.
 */
package app.download;

/**
 * 下载任务
 *
 */
public class DownloadTask implements app.download.api.TaskInfo {


    public final int id;
    public final app.source.SourceConfig source;
    public final boolean resumable;
    public final boolean retryable;
    public final String localPath;
    public final int priority;
    public final String url;
    /**
     * Only the reference is final; the object supplies both the progress value and the text
     * returned by getStateDescription.
     */
    public final TaskState state;
    public final String fileName;
    /**
     * The cancelled and paused flags are fixed at construction and cannot change on this instance.
     */
    public final boolean cancelled;
    public final boolean paused;

    public DownloadTask(int id, app.source.SourceConfig source, boolean resumable, boolean retryable,
                        String localPath, int priority, String url, TaskState state,
                        String fileName, boolean cancelled, boolean paused) {
        this.id = id;
        this.source = source;
        this.resumable = resumable;
        this.retryable = retryable;
        this.localPath = localPath;
        this.priority = priority;
        this.url = url;
        this.state = state;
        this.fileName = fileName;
        this.cancelled = cancelled;
        this.paused = paused;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public app.source.SourceConfig getSource() {
        return source;
    }

    @Override
    public boolean isResumable() {
        return resumable;
    }

    @Override
    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public String getStateDescription() {
        // A task built with a null state throws NullPointerException here, and in both progress
        // methods.
        return state.toString();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public synchronized void setProgress(int progress) {
        state.setProgress(progress);
    }

    @Override
    public synchronized int getProgress() {
        return state.getProgress();
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }


}
