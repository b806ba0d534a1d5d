/*
 * Sends operation 37140 with one PC mode parameter, chosen from the product id as 1 or 11 unless
 * passed in; a non-OK reply is reported through the connection with a message that the session
 * could not be initialized because setting PC mode failed.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import app.ptp.PtpCamera;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class SetPcModeCommand extends BaseCommand {
    public final String tag = SetPcModeCommand.class.getSimpleName();
    public final int pcMode;
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_ALTERNATE = 11;

    public SetPcModeCommand(CanonCamera c) {
        // Picks the mode from the connection's product id via chooseMode.
        this(c, chooseMode(c.getProductId()));
    }

    public SetPcModeCommand(CanonCamera c, int pcMode) {
        super(c);
        this.pcMode = pcMode;
    }

    /**
     * Maps 11 to 1 and any other value to 11, so 1 and 11 swap.
     */
    public static int getAlternateMode(int pcMode) {
        return pcMode == MODE_ALTERNATE ? MODE_DEFAULT : MODE_ALTERNATE;
    }

    /**
     * Products flagged by isAlternateModeProduct get 11; all others get 1.
     */
    public static int chooseMode(int productId) {
        return PtpDeviceChecker.isAlternateModeProduct(productId) ? MODE_ALTERNATE : MODE_DEFAULT;
    }

    @Override
    public void execute(PtpCamera.CommandRunner device) {
        device.runCommand(this);
        if (responseCode != ResponseCodes.OK) {
            String message = String.format("无法初始化会话！设置PC模式失败，错误代码 %s", PtpDeviceChecker.getErrorName(responseCode));
            connection.reportPtpError(message, tag);
        }
    }

    @Override
    public void writeParams(ByteBuffer buf) {
        writeHeaderOneParam(buf, 37140, pcMode);
    }

    public int getPcMode() {
        return pcMode;
    }
}
