/*
 * Pure decisions for the upload pipeline, each a static function of its arguments with no shared
 * state. checkEnqueue combines isDuplicate and isEitherTerminal to classify an enqueue request,
 * while the other predicates gate readiness, eligibility and idle expiry.
 */
package com.lorrolio.uphoto.upload.thread;

/**
 * 上传管道可纯判断的安全逻辑：重复入队、空闲熔断、终态保护。
 * 不依赖 Android。
 */
public final class UploadPipelineSafety {

    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    public static final long STALE_TIMEOUT_MS = 2 * 60 * 1000L;

    public enum EnqueueSkip {
        NONE,
        DUPLICATE,
        BUSY
    }

    public static EnqueueSkip checkEnqueue(Integer infoState, int currState, boolean allTerminal) {
        // Duplicate is checked first, so a state of 5 always yields DUPLICATE, and BUSY comes only
        // from state 4 in either argument or from allTerminal. Example: infoState null and
        // currState 4 give BUSY.
        if (isDuplicate(infoState) || isDuplicate(currState)) {
            return EnqueueSkip.DUPLICATE;
        }
        if (isEitherTerminal(infoState, currState) || allTerminal) {
            return EnqueueSkip.BUSY;
        }
        return EnqueueSkip.NONE;
    }

    public static boolean isDuplicate(Integer state) {
        return state != null && state == 5;
    }

    public static boolean isTerminalState(Integer state) {
        // null is never terminal; only 4 and 5 are.
        return state != null && (state == 5
                || state == 4);
    }

    public static boolean isReadyForUpload(
            int nonNullCamera,
            int nonNullWco,
            int nonNullWcg,
            boolean hasWriteComConnPending,
            int idPendingCount
    ) {
        // Ready only when all three counts are zero, no write is pending and at least one id is
        // waiting, so idPendingCount 0 gives false.
        return nonNullCamera == 0
                && nonNullWco == 0
                && nonNullWcg == 0
                && !hasWriteComConnPending
                && idPendingCount > 0;
    }

    public static boolean isEligible(boolean supervisorRunning, boolean paused, boolean allowedDeleteAfterUpload) {
        return supervisorRunning && !paused && allowedDeleteAfterUpload;
    }

    public static boolean isExpired(
            long nowMs,
            long lastActivityMs,
            long timeoutMs,
            boolean allowedDeleteAfterUpload,
            boolean pausedForExpiredAutoDelete
    ) {
        // The boundary counts as expired: now 180000, last 60000 and timeout 120000 give a gap of
        // exactly 120000 and true. A lastActivityMs later than nowMs gives a negative gap and
        // false.
        return allowedDeleteAfterUpload
                && pausedForExpiredAutoDelete
                && nowMs - lastActivityMs >= timeoutMs;
    }

    /**
     * A photo whose compression lost its source is downloaded again, which needs a connected
     * camera and either no source file or a source that could not be read.
     */
    public static boolean isUploadEligible(boolean fastUploadMode, boolean hasSource, boolean readFailure) {
        return fastUploadMode && (!hasSource || readFailure);
    }

    public static boolean isEitherTerminal(Integer infoState, int currState) {
        return isTerminalState(infoState) || isTerminalState(currState);
    }
}
