/*
 * Sends operation 37142 and acts on the returned event records: 49538 passes its handle to
 * updatePhotoState with state 7, 49537, 49575 and 49590 forward a new object through sendProperty
 * when its format fits the pipeline's file type, and 49544 passes a handle to notifyStatus. A busy
 * reply re-queues the command with retryCommand. Each case must consume exactly its record's bytes
 * so the next getInt lands on the next record.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import app.ptp.PtpCamera;
import app.upload.UploadPipeline;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class PhotoCapturedCommand extends BaseCommand {
    /**
     * Pipeline singleton whose file type decides which events are forwarded.
     */
    public final UploadPipeline cameraManager;

    public PhotoCapturedCommand(CanonCamera connection) {
        super(connection);
        this.cameraManager = UploadPipeline.getInstance3();
    }

    @Override
    public void execute(PtpCamera.CommandRunner device) {
        device.runCommand(this);
        if (responseCode == ResponseCodes.DeviceBusy) {
            connection.retryCommand(this, false);
        }
    }


    @Override
    public void writeParams(ByteBuffer buf) {
        // Same operation code as the event check command, which reads the same records only for a
        // storage change.
        writeHeader(buf, 37142);
    }

    /**
     * Reads the EOS event records: new photos are passed on, deleted photos are marked
     * and rating changes are reported.
     * @param buf response data
     * @param header header of the response data
     */
    @Override
    public void readData(ByteBuffer buf, ByteBufferInfo header) {
        // Unlike the event check, no end marker stops the loop: a length-8 record with code 0
        // falls to default, skips nothing, and parsing continues.
        while (buf.position() < header.getLength()) {
            int length = buf.getInt();
            int eosEvent = buf.getInt();
            // A length below 8 or beyond the remaining bytes stops parsing.
            if (length < 8 || length - 8 > buf.remaining()) {
                KLog.debug("invalid event length = " + length + ", eventCode = " + eosEvent);
                break;
            }
            if (eosEvent != 49546
                    && eosEvent != 49545
                    && eosEvent != 0) {
                KLog.debug("eventCode = " + eosEvent);
            }


            switch (eosEvent) {
                case 49538:
                    int delBeforeHandle = buf.getInt();
                    KLog.debug("delBeforeHandle = " + delBeforeHandle);
                    // The 8-byte header plus the 4-byte handle make 12, so length-12 payload bytes
                    // remain.
                    length = length - 12;
                    skipBytes(buf, length);
                    UploadPhoto uploadPhoto = new UploadPhoto(delBeforeHandle, 7);
                    cameraManager.updatePhotoState(uploadPhoto);
                    break;
                case 49537:
                case 49575:
                case 49590:
                    // 抓拍到了
                    if (cameraManager.getFileType() != FileType.IMAGE &&
                            cameraManager.getFileType() != FileType.RAW) {
                        // For other file types the whole payload, length-8, is skipped and
                        // continue moves to the next record.
                        skipBytes(buf, length - 8);
                        continue;
                    }

                    int addHandle = buf.getInt();
                    int storageId = buf.getInt();
                    KLog.info("检索到佳能新拍的照片信息, addHandle = " + addHandle +
                            ", storageId = " + storageId);

                    // Header 8 plus handle 4, storage id 4 and format 2 make 18; a record of
                    // length 36 leaves 18 bytes to skip after the format is read.
                    length = length - 18;
                    // Masking with 0xFFFF reads the format as unsigned, so values above 32767 such
                    // as 45315 compare correctly.
                    int objectFormat = buf.getShort() & 0xFFFF;
                    skipBytes(buf, length);

                    KLog.debug("objectFormat = " + objectFormat);

                    // Forwarded only when format and file type agree: 14337 with IMAGE, 45315 or
                    // 45320 with RAW; any other pairing is dropped.
                    if (objectFormat == 14337
                            && cameraManager.getFileType() == FileType.IMAGE) {
                        KLog.debug("EXIF_JPEG");
                        this.connection.sendProperty(storageId, addHandle, objectFormat);
                    } else if ((objectFormat == 45315 || objectFormat == 45320)
                            && cameraManager.getFileType() == FileType.RAW) {
                        KLog.debug("RAW");
                        this.connection.sendProperty(storageId, addHandle, objectFormat);
                    }
                    break;
                case 49545:
                    buf.getInt();
                    length -= 12;
                    // Consumes the payload after the 4-byte value; Math.max keeps the size
                    // non-negative when the length is under 12.
                    byte[] a = new byte[Math.max(length, 0)];
                    for (int i = 0; i < a.length; i++) {
                        a[i] = buf.get();
                    }
                    break;
                case 49544:
                    int ratingHandle = buf.getInt();
                    skipBytes(buf, length - 12);
                    KLog.info("标星 ratingHandle = " + ratingHandle + ",mCameraManager.getFileType() = " + cameraManager.getFileType());
                    // The payload is already skipped, so ignoring the rating for other file types
                    // keeps parsing aligned.
                    if (cameraManager.getFileType() == FileType.IMAGE ||
                            cameraManager.getFileType() == FileType.RAW) {
                        this.connection.notifyStatus(ratingHandle);
                    }
                    break;
                default:
                    // Unknown codes skip their payload so the next record is read from its start.
                    length = length - 8;
                    skipBytes(buf, length);
                    break;
            }
        }
    }

    /**
     * Advances one byte at a time; zero or a negative length moves nothing.
     */
    public final void skipBytes(ByteBuffer buf, int length) {
        for (int i = 0; i < length; i++) {
            buf.get();
        }
    }
}
