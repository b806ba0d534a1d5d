/*
 * Keeps the session typed as SonySession, shadowing the inherited field, so subclasses can reach
 * Sony-specific session methods.
 */
package sony.events;

import camera.mtp.SonySession;
import device.command.PtpCommand;

public abstract class SonyBaseCommand extends PtpCommand {
    public SonySession session;

    public SonyBaseCommand(SonySession session) {
        super(session);
        this.session = session;
    }
}
