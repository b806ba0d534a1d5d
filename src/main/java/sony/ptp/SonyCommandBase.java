/*
 * Base for the Sony commands: it hands the session to PtpCommand and also keeps it as a SonyCamera
 * in session2, so subclasses can call Sony-specific session methods.
 */
package sony.ptp;

import app.ptp.SonyCamera;
import camera.command.PtpCommand;

public abstract class SonyCommandBase extends PtpCommand {
    public SonyCamera session2;

    public SonyCommandBase(SonyCamera session) {
        super(session);
        this.session2 = session;
    }
}
