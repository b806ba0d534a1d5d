/*
 * Builds little-endian PTP dataset payloads by hand, flips each buffer and hands it to a dataset
 * constructor, then checks the parsed fields. The helpers write PTP strings and 32-bit-counted
 * 16-bit arrays in the wire layout the datasets read. Each constructor gets the payload length
 * plus 12, the size of a PTP container header (length, type, code, transaction ID) that these
 * buffers leave out.
 */
package app.ptpdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** The PTP datasets read what GetDeviceInfo, GetStorageInfo, GetObjectInfo and GetDevicePropDesc return. */
public class PtpDatasetsTest {

    private static ByteBuffer buffer() {
        // PTP datasets are little-endian, and putChar and putShort follow this order; 1024 bytes
        // holds every payload built here.
        return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A PTP string: char count with the terminator, UTF-16LE chars, terminator. */
    private static void putString(ByteBuffer b, String s) {
        // An empty string is a lone zero count byte with no terminator; the empty serial number
        // and the object's trailing strings are written this way.
        if (s.isEmpty()) {
            b.put((byte) 0);
            return;
        }
        // The count includes the terminator: "SD1" writes 4, then three 2-byte UTF-16LE chars and
        // a 2-byte zero, 9 bytes in all.
        b.put((byte) (s.length() + 1));
        for (char c : s.toCharArray()) b.putChar(c);
        b.putChar((char) 0);
    }

    private static void putU16Array(ByteBuffer b, int... values) {
        // Arrays carry a 32-bit element count, unlike the 16-bit count of a property's enumeration
        // form; an empty array is just a zero count of 4 bytes.
        b.putInt(values.length);
        for (int v : values) b.putShort((short) v);
    }

    @Test
    public void deviceInfoGivesModelOperationsAndVendorProperties() {
        ByteBuffer b = buffer();
        // Fixed DeviceInfo header: standard version, a 32-bit vendor extension ID and the
        // extension version, followed by the extension description and the functional mode.
        b.putShort((short) 100).putInt(11).putShort((short) 100);
        putString(b, "Canon PTP Extensions");
        b.putShort((short) 0);
        // Five arrays in DeviceInfo order: operations, events, device properties, capture formats
        // (empty) and image formats; image formats are the fifth, so a parser that miscounts any
        // array misreads them.
        putU16Array(b, 0x1001, 0x1002, 0x9116);
        putU16Array(b, 0x4002);
        putU16Array(b, 0x5001, 0xD102, 0xD1F0);
        putU16Array(b);
        putU16Array(b, 0x3801, 0xB103);
        putString(b, "Canon Inc.");
        putString(b, "Canon EOS R6");
        putString(b, "1-1.8.1");
        putString(b, "");
        b.flip();

        CameraInfo info = new CameraInfo(b, b.limit() + 12);

        assertEquals("Canon EOS R6", info.model);
        assertEquals("Canon Inc.", info.manufacturer);
        assertEquals("", info.serialNumber);
        assertArrayEquals(new int[]{0x1001, 0x1002, 0x9116}, info.operationsSupported);
        assertArrayEquals(new int[]{0x3801, 0xB103}, info.getImageFormats());
        // Of the property list 0x5001, 0xD102, 0xD1F0, only the last two are expected back as
        // vendor property codes.
        assertArrayEquals(new int[]{0xD102, 0xD1F0}, info.getVendorPropertyCodes());
    }

    @Test
    public void objectInfoReadsUnsignedSizeDimensionsAndNames() {
        ByteBuffer b = buffer();
        b.putInt(0x00010001).putShort((short) 0x3801).putShort((short) 1);
        b.putInt(0xF0000000); // 4026531840 bytes, above Integer.MAX_VALUE
        // Thumb format, thumb size and 160×120 thumb dimensions come before the 6000×4000 image
        // size asserted below.
        b.putShort((short) 0x3808).putInt(5000).putInt(160).putInt(120);
        b.putInt(6000).putInt(4000).putInt(24).putInt(0).putShort((short) 0).putInt(0).putInt(0);
        putString(b, "IMG_0001.JPG");
        putString(b, "20240501T093015");
        putString(b, "");
        putString(b, "");
        b.flip();

        PtpObjectInfo info = new PtpObjectInfo(b, b.limit() + 12);

        assertEquals(0x00010001, info.getStorageId());
        assertEquals(0x3801, info.getObjectFormat());
        assertEquals(1, info.getProtectionStatus());
        // 0xF0000000 is negative as a Java int, so the getter has to widen it as unsigned to
        // return 4026531840.
        assertEquals(4026531840L, info.getCompressedSize());
        assertEquals(0x3808, info.getThumbFormat());
        assertEquals(6000, info.getImageWidth());
        assertEquals(4000, info.getImagePixHeight());
        assertEquals("IMG_0001.JPG", info.getFilename());
        assertEquals("20240501T093015", info.getCaptureDate());
    }

    @Test
    public void storageInfoReadsCapacitiesAndLabels() {
        ByteBuffer b = buffer();
        b.putShort((short) 4).putShort((short) 2).putShort((short) 0);
        // Writing -1 as the free-object count checks that it reads back unsigned as 4294967295.
        b.putLong(64_000_000_000L).putLong(12_345_678_901L).putInt(-1);
        putString(b, "SD1");
        putString(b, "EOS_DIGITAL");
        b.flip();

        StorageInfo info = new StorageInfo(b, b.limit() + 12);

        assertEquals(64_000_000_000L, info.maxCapacity);
        assertEquals(12_345_678_901L, info.freeSpaceInBytes);
        assertEquals(4294967295L, info.freeSpaceInImages);
        assertEquals("EOS_DIGITAL", info.volumeLabel);
    }

    @Test
    public void propertyDescriptorReadsEnumerationAndRangeForms() {
        ByteBuffer b = buffer();
        // ISO (0x500F), UINT16, writable, default 100, current 400, enumeration of 4 values
        b.putShort((short) 0x500F).putShort((short) 4).put((byte) 1);
        // After default and current, form flag 2 marks an enumeration, whose count is 16 bits.
        b.putShort((short) 100).putShort((short) 400).put((byte) 2);
        b.putShort((short) 4).putShort((short) 100).putShort((short) 200).putShort((short) 400).putShort((short) 800);
        b.flip();
        PropertyDescriptor iso = new PropertyDescriptor(b, b.limit() + 12);
        assertEquals(400, iso.currentValue);
        assertArrayEquals(new int[]{100, 200, 400, 800}, iso.values);

        b = buffer();
        // exposure bias, INT16, range -3000..3000 step 1500, current -1500
        b.putShort((short) 0x5010).putShort((short) 3).put((byte) 1);
        // Default 0, current -1500, then form flag 1: a range given as minimum, maximum and step.
        b.putShort((short) 0).putShort((short) -1500).put((byte) 1);
        b.putShort((short) -3000).putShort((short) 3000).putShort((short) 1500);
        b.flip();
        PropertyDescriptor bias = new PropertyDescriptor(b, b.limit() + 12);
        // The property type is INT16, so -1500 must come back sign-extended rather than as 64036.
        assertEquals(-1500, bias.currentValue);
        // The range is expanded into every value: (3000 - (-3000)) / 1500 + 1 = 5 values, starting
        // at -3000.
        assertArrayEquals(new int[]{-3000, -1500, 0, 1500, 3000}, bias.values);
    }
}
