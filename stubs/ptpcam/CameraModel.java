/*
 * Part of the USB camera stand-in (see CardCamera): the camera makes it can pose as. The USB vendor id chooses the
 * app's brand session (UsbPtpService.connectDevice: Canon 0x04A9, Nikon 0x04B0, Sony 0x054C, Fujifilm 0x04CB,
 * Panasonic 0x04DA); the event style says how a new shot is reported: Canon's EOS GetEvent (0x9116) records,
 * Nikon's GetEvent (0x90C7) list, Sony's object in memory (property 0xD215 in its 0x9209 property list, the shot at
 * handle 0xFFFFC001), or only PTP event containers on the interrupt endpoint. The Sony is in its PTP (PC remote)
 * mode, as SonyCamera drives it for photos: it answers Sony's vendor operations 0x9201 (connect), 0x9202 (extended
 * device info) and 0x9209 (all extended property values). A make's clips are objects of its video format: Canon's own
 * movie format (0xB105), QuickTime (0x300D) for Nikon, the MTP MP4 container (0xB982) for the others.
 */
package ptpcam;

public enum CameraModel {
    CANON(0x04A9, 0x32B4, "Canon Inc.", "Canon Digital Camera", "Canon EOS stand-in", 11, "", 0xB105, EventStyle.EOS,
            0x9107, 0x9110, 0x9114, 0x9115, 0x9116),
    NIKON(0x04B0, 0x0443, "Nikon Corp.", "NIKON DSC", "NIKON stand-in", 10, "", 0x300D, EventStyle.NIKON, 0x90C7),
    SONY(0x054C, 0x0C34, "Sony Corporation", "ILCE", "ILCE stand-in", 0x11, "Sony PTP Extensions", 0xB982, EventStyle.SONY,
            0x9201, 0x9202, 0x9209),
    FUJIFILM(0x04CB, 0x02E3, "FUJIFILM", "X-Camera", "X stand-in", 6, "microsoft.com: 1.0;", 0xB982, EventStyle.INTERRUPT),
    LUMIX(0x04DA, 0x2382, "Panasonic", "DC-Camera", "DC stand-in", 6, "microsoft.com: 1.0;", 0xB982, EventStyle.INTERRUPT);

    public enum EventStyle { EOS, NIKON, SONY, INTERRUPT }

    public final int vendorId;
    public final int productId;
    public final String manufacturer;
    public final String productName;
    public final String model;
    public final int vendorExtensionId;
    public final String vendorExtensionDesc;
    public final int videoFormat;
    public final EventStyle eventStyle;
    /** The vendor operations this make answers, besides the standard ones. */
    public final int[] vendorOperations;

    CameraModel(int vendorId, int productId, String manufacturer, String productName, String model,
            int vendorExtensionId, String vendorExtensionDesc, int videoFormat, EventStyle eventStyle, int... vendorOperations) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.manufacturer = manufacturer;
        this.productName = productName;
        this.model = model;
        this.vendorExtensionId = vendorExtensionId;
        this.vendorExtensionDesc = vendorExtensionDesc;
        this.videoFormat = videoFormat;
        this.eventStyle = eventStyle;
        this.vendorOperations = vendorOperations;
    }
}
