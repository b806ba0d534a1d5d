/*
 * Brings a connection to a usable session in a fixed order: open session, PC mode (retried once
 * with the other mode), then extended event info. Each step must reply OK before the next runs; a
 * failure reports a formatted error and returns, so onSessionOpened is reached only after all
 * three succeed. On success it also starts the connection status screen with a success message and
 * logs the same text.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import app.ptp.PtpCamera;
import app.upload.UploadPipeline;
import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import camera.command.OpenSessionCommand;
import camera.command.PtpCommand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * Command of connect camera.
 */
public class EosConnectCommand implements PtpAction {
    public final CanonCamera connection;
    public EosConnectCommand(CanonCamera connection) {
        this.connection = connection;
    }
    @Override
    public void execute(PtpCamera.CommandRunner device) {
        PtpCommand c = new OpenSessionCommand(connection);
        device.runCommand(c);
        if(c.getResponseCode() != ResponseCodes.OK) {
            reportError("Open session command failed", c.getResponseCode(), OpenSessionCommand.class.getSimpleName());
            return;
        }

        // The finished open-session command goes to clearChannel before PC mode is sent, as the
        // fallback does between its two attempts.
        connection.clearChannel(c);

        c = sendPcModeWithFallback(device);

        if(c.getResponseCode() != ResponseCodes.OK) {
            reportError("Setting PcMode property failed", c.getResponseCode(), SetPcModeCommand.class.getSimpleName());
            return;
        }
        c = new ExtendedEventInfoCommand(connection);
        device.runCommand(c);
        if(c.getResponseCode() != ResponseCodes.OK) {
            reportError("Setting extended event info failed", c.getResponseCode(), ExtendedEventInfoCommand.class.getSimpleName());
            return;
        }
        CameraConnectStatusActivity.start(UploadPipeline.getInstance3()
                .getApplication(), CameraBrand.CANON, "佳能相机连接成功");
        KLog.debug("佳能相机连接成功");
        connection.onSessionOpened();
    }

    /**
     * Keeps no state between runs, so there is nothing to reset.
     */
    @Override
    public void reset() {

    }

    /**
     * Builds, for example, "Open session command failed with error code \"NAME\"", where NAME
     * comes from getErrorName, and reports it with the failing command's class name.
     */
    public final void reportError(String message, int responseCode, String commandClassname) {
        String codeName = PtpDeviceChecker.getErrorName(responseCode);
        String errorMsg = String.format("%s with error code \"%s\"", message, codeName);
        connection.reportPtpError(errorMsg, commandClassname);
    }

    /**
     * Runs one PC mode command with the given mode and returns it so the caller can read its
     * response code.
     */
    public final SetPcModeCommand sendPcModeCommand(PtpCamera.CommandRunner device, int modeParam) {
        SetPcModeCommand c = new SetPcModeCommand(connection, modeParam);
        KLog.debug("EosSetPcModeCommand modeParam=" + modeParam + ", productId=" + connection.getProductId());
        device.runCommand(c);
        return c;
    }

    /**
     * Tries the mode chooseMode picks for the product id; if that reply is not OK it clears the
     * channel and sends the other mode, returning the second command whatever its result. For
     * example, a product given mode 1 that fails is retried with 11.
     */
    public final SetPcModeCommand sendPcModeWithFallback(PtpCamera.CommandRunner device) {
        int modeParam = SetPcModeCommand.chooseMode(connection.getProductId());
        SetPcModeCommand c = sendPcModeCommand(device, modeParam);
        if (c.getResponseCode() == ResponseCodes.OK) {
            return c;
        }

        int alternateModeParam = SetPcModeCommand.getAlternateMode(modeParam);
        KLog.warn("SetPcMode 参数 " + modeParam + " 失败, 尝试备用参数 " + alternateModeParam);

        connection.clearChannel(c);

        return sendPcModeCommand(device, alternateModeParam);
    }

}
