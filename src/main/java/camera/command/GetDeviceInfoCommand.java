/*
 * Requests the camera's device description with operation 0x1001. When the data phase arrives, it
 * parses the data into a CameraInfo, stores it on the session and passes the model name to the
 * upload pipeline. After the runner returns, execute reports a PTP error on the session in two
 * cases: the response code is not OK, or it is OK but no data was parsed. reset clears the parsed
 * info so the same instance can be run again.
 */
package camera.command;

import app.ptp.PtpCamera;
import app.ptp.PtpCamera.CommandRunner;
import app.upload.UploadPipeline;

import app.ptpdata.CameraInfo;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

//获取数码设备信息  1001
public class GetDeviceInfoCommand extends PtpCommand {

    public CameraInfo deviceInfo;
    public final String tag = GetDeviceInfoCommand.class.getSimpleName();

    public interface DeviceInfoListener {
        void onComplete();
    }

    public GetDeviceInfoCommand(PtpCamera session) {
        super(session);
        sessionRequired = true;
    }

    @Override
    public void execute(CommandRunner handler) {
        KLog.debug("GetDeviceInfoCommand.handleCommand(this)");
        handler.runCommand(this);
        if (responseCode != ResponseCodes.OK) {
            KLog.debug("responseCode = " + responseCode);
            KLog.debug("1.索尼相机关机；2.其他相机可能已关闭/断开连接/在任务界面删除了App");
            session.reportPtpError("1.索尼相机关机；2.其他相机可能已关闭/断开连接/在任务界面删除了App",
                    getClass().getSimpleName());
            return;
        }

        // An OK response with no data phase leaves deviceInfo null, because it is assigned only in
        // readData.
        if (deviceInfo == null) {
            KLog.debug("Couldn't retrieve device information");
            session.reportPtpError("Couldn't retrieve device information", tag);
        }
    }

    @Override
    public void readData(ByteBuffer in, ByteBufferInfo info) {
        deviceInfo = new CameraInfo(in, info.getLength());
        session.setDeviceInfo(deviceInfo);
        KLog.debug("相机型号 = " + deviceInfo.model);
        UploadPipeline.getInstance3().setCameraModel(deviceInfo.model);
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeader(out, 0x1001);
    }

    @Override
    public void reset() {
        super.reset();
        deviceInfo = null;
    }

    public CameraInfo getDeviceInfo() {
        return deviceInfo;
    }
}
