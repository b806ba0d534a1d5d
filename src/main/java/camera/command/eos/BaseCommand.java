/*
 * Base for these commands that keeps the connection in a typed field so subclasses call its
 * methods directly.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import camera.command.PtpCommand;

public abstract class BaseCommand extends PtpCommand {
    public CanonCamera connection;

    public BaseCommand(CanonCamera connection) {
        super(connection);
        this.connection = connection;
    }
}
