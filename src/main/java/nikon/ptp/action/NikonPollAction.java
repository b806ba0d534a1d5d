/*
 * One poll of the Nikon camera's events. execute sends nothing when the camera does not list
 * GetEvent among its operations. Otherwise it runs a GetEventCommand through the runner and, on an
 * OK response, walks the events that command decoded. Added objects go to camera.requestProperty.
 * Property changes queue an ObjectDataCommand on camera.controlQueue only when the code is in
 * camera.objectIds or camera.ignoredOps. GetEventCommand fills its events list during the data
 * phase, and the action reads that list after runCommand returns.
 */
package nikon.ptp.action;

import app.ptp.NikonCamera;
import app.ptp.PtpCamera;

import camera.command.ObjectDataCommand;
import camera.command.PtpCommand;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * Polls the Nikon event list (GetEvent, 0x90C7). ObjectAdded (0x4002) asks for the new photo's
 * info, DevicePropChanged (0x4006) reads the changed property again when the camera follows it.
 */
public class NikonPollAction implements PtpAction {
    public static final int GET_EVENT = 0x90C7;
    public static final int EVENT_OBJECT_ADDED = 0x4002;
    public static final int EVENT_DEVICE_PROP_CHANGED = 0x4006;

    public final NikonCamera camera;

    public NikonPollAction(NikonCamera camera) {
        this.camera = camera;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        if (!camera.isOperationSupported(GET_EVENT)) {
            return;
        }
        GetEventCommand command = new GetEventCommand(camera);
        runner.runCommand(command);
        // Any response but OK ends the poll with nothing requested or queued.
        if (command.getResponseCode() != ResponseCodes.OK) {
            return;
        }
        for (int[] event : command.events) {
            if (event[0] == EVENT_OBJECT_ADDED) {
                camera.requestProperty(event[1]);
            } else if (event[0] == EVENT_DEVICE_PROP_CHANGED
                    && (camera.objectIds.containsKey(event[1]) || camera.ignoredOps.contains(event[1]))) {
                camera.controlQueue.add(new ObjectDataCommand(camera, event[1]));
            }
        }
    }

    @Override
    public void reset() {
    }

    /**
     * The event list: a UINT16 count, then per event a UINT16 code and a UINT32 parameter.
     */
    public static class GetEventCommand extends PtpCommand {
        public final List<int[]> events = new ArrayList<>();

        public GetEventCommand(PtpCamera session) {
            super(session);
        }

        @Override
        public void execute(PtpCamera.CommandRunner runner) {
            runner.runCommand(this);
        }

        @Override
        public void readData(ByteBuffer in, ByteBufferInfo info) {
            // Clearing here means a second data phase replaces the earlier events instead of
            // adding to them.
            events.clear();
            // The mask reads the count as unsigned, so 0xFFFF gives 65535 rather than -1.
            int count = in.getShort() & 0xFFFF;
            // Each event takes 6 bytes, 2 for the code and 4 for the parameter. With a count of 3
            // but 14 bytes left, the loop stops after 2 events instead of reading past the buffer.
            for (int i = 0; i < count && in.remaining() >= 6; i++) {
                int code = in.getShort() & 0xFFFF;
                int parameter = in.getInt();
                events.add(new int[]{code, parameter});
            }
        }

        @Override
        public void writeParams(ByteBuffer out) {
            writeHeader(out, GET_EVENT);
        }
    }
}
