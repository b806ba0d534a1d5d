package camera.command.eos;

import app.ptp.CanonCamera;
import camera.command.PtpRequest;

public abstract class BaseCommand extends PtpRequest {
    /**
     * Typed as CanonCamera so subclasses call its own methods without a cast.
     */
    public CanonCamera connection;

    public BaseCommand(CanonCamera connection) {
        super(connection);
        this.connection = connection;
    }
}
