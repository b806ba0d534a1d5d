/*
 * Walks the handle list in order, sending one object-info request per handle through the visitor.
 * It stops at the first handle that fails any check, then reports a single verdict to the optional
 * callback. The checks run in this order: the cache entry exists, the response is 8193, the parsed
 * info is present, and OtgOriginCache.matchesLiveFile accepts the live name and parsed capture
 * date.
 */
package device.command;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.CaptureDateUtils;

import camera.mtp.PtpSession;

import com.lorrolio.uphoto.upload.OtgOriginCache;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpObject;

import device.info.ObjectInfo;

import java.util.List;
import java.util.Map;

/**
 * Checks that each cached handle still refers to the same file on the camera: fetches
 * {@link ObjectInfo} for it and compares name and capture date with the cached photo.
 */
public class IdentityProbeTask implements PtpObject {

    /**
     * Receives true only when every handle passed; an empty handle list also yields true because
     * the loop never runs.
     */
    public interface ProbeCallback {
        void onComplete(boolean allOk);
    }

    public final PtpSession session;
    public final List<Integer> handles;
    public final Map<Integer, UploadPhoto> photoCache;
    public final ProbeCallback callback;

    public IdentityProbeTask(PtpSession session,
                             List<Integer> handles,
                             Map<Integer, UploadPhoto> photoCache,
                             ProbeCallback callback) {
        this.session = session;
        this.handles = handles;
        this.photoCache = photoCache;
        this.callback = callback;
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        // Starts true and is cleared by the first failure, after which break skips the remaining
        // handles.
        boolean allOk = true;
        for (int handle : handles) {
            UploadPhoto cached = photoCache.get(handle);
            if (cached == null) {
                KLog.debug("identityProbe FAIL missCache h=" + handle);
                allOk = false;
                break;
            }
            ObjectInfoCommand cmd = new ObjectInfoCommand(session, handle);
            // The command goes to visitor.visit directly rather than through its own accept, so
            // ObjectInfoCommand's handling of response 8217 does not run here.
            visitor.visit(cmd);
            if (cmd.getResponseCode() != 8193) {
                KLog.debug("identityProbe FAIL ptp h=" + handle
                        + " code=" + cmd.getResponseCode());
                allOk = false;
                break;
            }
            ObjectInfo info = cmd.getObjectInfo();
            if (info == null) {
                KLog.debug("identityProbe FAIL nullInfo h=" + handle);
                allOk = false;
                break;
            }
            // The live date string is parsed to a long and handed to the matcher together with the
            // live file name; the same two values appear in the mismatch log.
            long live = CaptureDateUtils.parse(info.getDateString());
            String liveName = info.getFileName();
            if (!OtgOriginCache.matchesLiveFile(cached, liveName, live)) {
                KLog.debug("identityProbe FAIL mismatch h=" + handle
                        + " cache=" + cached.getImageName() + "@" + cached.getCaptureDate()
                        + " live=" + liveName + "@" + live);
                allOk = false;
                break;
            }
            KLog.info("identityProbe OK h=" + handle + " name=" + liveName);
        }
        // The callback is optional; without one, the outcome is visible only in the log lines
        // above.
        if (callback != null) {
            callback.onComplete(allOk);
        }
    }

    @Override
    public void reset() {}
}
