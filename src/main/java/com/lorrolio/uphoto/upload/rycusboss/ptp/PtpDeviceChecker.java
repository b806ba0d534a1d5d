package com.lorrolio.uphoto.upload.rycusboss.ptp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * USB vendor checks for cameras and card readers, and readable names of PTP codes for logs and
 * error messages.
 */
public class PtpDeviceChecker {

    /** Camera vendors with a PTP session of their own: Canon, Nikon, Sony, Fujifilm, Panasonic. */
    public static final int VENDOR_CANON = 0x04A9;
    public static final int VENDOR_NIKON = 0x04B0;
    public static final int VENDOR_SONY = 0x054C;
    public static final int VENDOR_FUJIFILM = 0x04CB;
    public static final int VENDOR_PANASONIC = 0x04DA;

    /** Vendors of the USB card readers the app copies from (Realtek, Genesys Logic, Alcor Micro,
     * SanDisk, Lexar, Kingston, Transcend). */
    public static final Set<Integer> CARD_READER_VENDORS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(0x0BDA, 0x05E3, 0x058F, 0x0781, 0x05DC, 0x0951, 0x8564)));

    /**
     * Canon products that refuse PC mode 1 and need the alternate mode. The first commit names
     * none; EosConnectCommand falls back to the other mode when the first one fails.
     */
    public static final Set<Integer> ALTERNATE_MODE_PRODUCTS = Collections.emptySet();

    /** PTP response codes (PTP 1.1, section 11). */
    public static class ResponseCodes {
        public static final int Undefined = 0x2000;
        public static final int OK = 0x2001;
        public static final int GeneralError = 0x2002;
        public static final int SessionNotOpen = 0x2003;
        public static final int InvalidTransactionID = 0x2004;
        public static final int OperationNotSupported = 0x2005;
        public static final int ParameterNotSupported = 0x2006;
        public static final int IncompleteTransfer = 0x2007;
        public static final int InvalidStorageID = 0x2008;
        public static final int InvalidObjectHandle = 0x2009;
        public static final int DevicePropNotSupported = 0x200A;
        public static final int InvalidObjectFormatCode = 0x200B;
        public static final int StoreFull = 0x200C;
        public static final int ObjectWriteProtected = 0x200D;
        public static final int StoreReadOnly = 0x200E;
        public static final int AccessDenied = 0x200F;
        public static final int NoThumbnailPresent = 0x2010;
        public static final int SelfTestFailed = 0x2011;
        public static final int PartialDeletion = 0x2012;
        public static final int StoreNotAvailable = 0x2013;
        public static final int SpecificationByFormatUnsupported = 0x2014;
        public static final int NoValidObjectInfo = 0x2015;
        public static final int InvalidCodeFormat = 0x2016;
        public static final int UnknownVendorCode = 0x2017;
        public static final int CaptureAlreadyTerminated = 0x2018;
        public static final int DeviceBusy = 0x2019;
        public static final int InvalidParentObject = 0x201A;
        public static final int InvalidDevicePropFormat = 0x201B;
        public static final int InvalidDevicePropValue = 0x201C;
        public static final int InvalidParameter = 0x201D;
        public static final int SessionAlreadyOpen = 0x201E;
        public static final int TransactionCancelled = 0x201F;
        public static final int SpecificationOfDestinationUnsupported = 0x2020;
    }

    /** Canon EOS event codes, as found in the data of GetEvent (0x9116). */
    public static class EosEventCodes {
        public static final int RequestGetEvent = 0xC101;
        public static final int ObjectAddedEx = 0xC181;
        public static final int ObjectRemoved = 0xC182;
        public static final int RequestGetObjectInfoEx = 0xC183;
        public static final int StorageStatusChanged = 0xC184;
        public static final int StorageInfoChanged = 0xC185;
        public static final int RequestObjectTransfer = 0xC186;
        public static final int ObjectInfoChangedEx = 0xC187;
        public static final int ObjectContentChanged = 0xC188;
        public static final int PropValueChanged = 0xC189;
        public static final int AvailListChanged = 0xC18A;
        public static final int CameraStatusChanged = 0xC18B;
        public static final int WillSoonShutdown = 0xC18D;
        public static final int ShutdownTimerUpdated = 0xC18E;
        public static final int RequestCancelTransfer = 0xC18F;
        public static final int RequestObjectTransferDT = 0xC190;
        public static final int RequestCancelTransferDT = 0xC191;
        public static final int StoreAdded = 0xC192;
        public static final int StoreRemoved = 0xC193;
        public static final int BulbExposureTime = 0xC194;
        public static final int RecordingTime = 0xC195;
    }

    public static boolean isCameraVendor(int vendorId) {
        return vendorId == VENDOR_CANON || vendorId == VENDOR_NIKON || vendorId == VENDOR_SONY
                || vendorId == VENDOR_FUJIFILM || vendorId == VENDOR_PANASONIC;
    }

    public static boolean isSdCardVendor(int vendorId) {
        return CARD_READER_VENDORS.contains(vendorId);
    }

    /** A camera or a card reader. */
    public static boolean isSupportedVendor(int vendorId) {
        return isCameraVendor(vendorId) || isSdCardVendor(vendorId);
    }

    public static boolean isAlternateModeProduct(int productId) {
        return ALTERNATE_MODE_PRODUCTS.contains(productId);
    }

    /**
     * The name of the public static int constant of holder whose value is code, or the code in
     * hex ("0x2019") when none has it.
     */
    public static String constantName(Class<?> holder, int code) {
        for (Field field : holder.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && field.getType() == int.class) {
                try {
                    if (field.getInt(null) == code) {
                        return field.getName();
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return String.format("0x%04x", code);
    }

    public static String getResponseCodeName(int responseCode) {
        return constantName(ResponseCodes.class, responseCode);
    }

    public static String responseCodeToString(int responseCode) {
        return getResponseCodeName(responseCode);
    }

    public static String responseCodeName(int responseCode) {
        return getResponseCodeName(responseCode);
    }

    public static String getErrorName(int responseCode) {
        return getResponseCodeName(responseCode);
    }

    public static String getEventName(int eventCode) {
        return constantName(EosEventCodes.class, eventCode);
    }

    /**
     * Byte size of one value of a PTP data type: INT8/UINT8 1, INT16/UINT16 2, INT32/UINT32 4,
     * INT64/UINT64 8, INT128/UINT128 16; 0 for arrays, strings and undefined types.
     */
    public static int getDataTypeSize(int dataType) {
        switch (dataType) {
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
                return 2;
            case 5:
            case 6:
                return 4;
            case 7:
            case 8:
                return 8;
            case 9:
            case 10:
                return 16;
            default:
                return 0;
        }
    }
}
