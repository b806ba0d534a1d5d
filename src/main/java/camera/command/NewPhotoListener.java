/*
 * Checks a newly reported object handle and forwards it as a property event only when its format
 * matches the upload file type. It runs a GetObjectInfoCommand built from the handle alone, so
 * that command just parses the info without touching any photo, and then compares the object
 * format with the file type setting.
 */
package camera.command;

import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.ptp.PtpCamera;

import app.upload.UploadPipeline;

import app.ptpdata.PtpObjectInfo;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class NewPhotoListener implements PtpAction {

    public final PtpCamera connection;
    public final int handle;
    public final UploadPipeline settings;

    public NewPhotoListener(PtpCamera connection, int handle) {
        this.connection = connection;
        this.handle = handle;
        this.settings = UploadPipeline.getInstance3();
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {

        GetObjectInfoCommand getObj = new GetObjectInfoCommand(connection, handle);
        runner.runCommand(getObj);

        PtpObjectInfo objectInfo = getObj.getObjectInfo();

        // Nothing is logged or posted when the info request fails or returns no record.
        if (getObj.getResponseCode() == ResponseCodes.OK && objectInfo != null) {
            KLog.debug("检索到尼康新拍的照片信息, storageId = " + objectInfo.getStorageId()
                    + ", getFileType() = " + settings.getFileType()
                    + ", objectFormat = " + objectInfo.getObjectFormat());

            // only forward photos whose object format matches the selected file type
            if (settings.getFileType() == FileType.IMAGE
                    && objectInfo.getObjectFormat() == 14337) {
                connection.postPropEvent(objectInfo.getStorageId(), handle, objectInfo.getObjectFormat());
            } else if (settings.getFileType() == FileType.RAW
                    && objectInfo.getObjectFormat() == 12288) {
                connection.postPropEvent(objectInfo.getStorageId(), handle, objectInfo.getObjectFormat());
            } else {
                // Reached for any other pairing, such as an IMAGE setting with format 12288; the
                // handle is dropped after logging.
                KLog.debug("检索到尼康新拍的照片信息，类型不匹配");
            }
        }
    }

    @Override
    public void reset() {

    }
}
