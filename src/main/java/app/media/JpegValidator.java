/*
 * Checks the markers in JPEG bytes: a start of FF D8 FF and an end of FF D9. Each byte is turned
 * to hex text and compared ignoring case.
 */
package app.media;

public class JpegValidator {

    /**
     * 判断最后两个字节是否为JPEG结束标记
     *
     * @param bytes JPEG文件的字节数据
     * @return true 如果头部检查 lacksJpegStartMarker 返回 true，或最后两个字节为 FF D9
     */
    public static boolean isCompleteJpeg(byte[] bytes) {
        
        // Null input, or input that does not start like a JPEG, returns true here. Only data that
        // starts like a JPEG can fail the end check.
        if (lacksJpegStartMarker(bytes)) {
            return true;
        }
        
        // The length is at least 3 here. Exactly 3 bytes must be FF D8 FF, which cannot also end
        // in FF D9.
        if (bytes.length <= 3) {
            return false;
        }
        String secondLastByte = ByteUtil.toHex(bytes[bytes.length - 2]);
        String lastByte = ByteUtil.toHex(bytes[bytes.length - 1]);


        return secondLastByte.equalsIgnoreCase("ff") && lastByte.equalsIgnoreCase("d9");
    }


    /**
     * 检查JPEG头部字节
     *
     * @param bytes JPEG文件的字节数据
     * @return false 仅当前三个字节为 FF D8 FF；null、长度不足3或其他开头均返回 true
     */
    public static boolean lacksJpegStartMarker(byte[] bytes) {
        if (bytes == null || bytes.length < 3) {
            return true;
        }

        String firstByte = ByteUtil.toHex(bytes[0]);
        String secondByte = ByteUtil.toHex(bytes[1]);
        String thirdByte = ByteUtil.toHex(bytes[2]);

        if (firstByte.equalsIgnoreCase("ff") && secondByte.equalsIgnoreCase("d8")) {
            return !thirdByte.equalsIgnoreCase("ff");
        }
        return true;
    }
}
