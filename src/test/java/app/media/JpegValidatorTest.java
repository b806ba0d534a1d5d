/*
 * Two groups of checks: JpegValidator.isCompleteJpeg on small byte arrays built by bytes, and
 * PatternUtils.isValidPassword on sample strings.
 */
package app.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrolio.uphoto.utils.PatternUtils;

import org.junit.Test;

/** Rules the camera download and the password login forms rest on. */
public class JpegValidatorTest {

    /**
     * Each int is cast to a byte, so 0xFF becomes -1 and markers can be written as they appear in
     * the file.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void aDownloadedJpegIsCompleteOnlyWithItsEndMarker() {
        assertTrue(JpegValidator.isCompleteJpeg(bytes(0xFF, 0xD8, 0xFF, 0xE0, 0x00, 0xFF, 0xD9)));
        // The same start as above, but ending in 0x12 0x34 instead of the 0xFF 0xD9 end marker.
        assertFalse(JpegValidator.isCompleteJpeg(bytes(0xFF, 0xD8, 0xFF, 0xE0, 0x00, 0x12, 0x34)));
        // a RAW or video file has no JPEG header and is not held back
        assertTrue(JpegValidator.isCompleteJpeg(bytes(0x49, 0x49, 0x2A, 0x00, 0x10)));
    }

    @Test
    public void passwordNeedsTwoKindsOfCharactersAndSixToSixteenOfThem() {
        assertTrue(PatternUtils.isValidPassword("abc123"));
        assertTrue(PatternUtils.isValidPassword("abc!@#"));
        assertFalse(PatternUtils.isValidPassword("abcdef"));
        assertFalse(PatternUtils.isValidPassword("123456"));
        // ab12 has only 4 characters, below the minimum of six.
        assertFalse(PatternUtils.isValidPassword("ab12"));
        assertFalse(PatternUtils.isValidPassword("abc 123"));
        // 17 characters, one more than sixteen, so it fails even with letters and digits.
        assertFalse(PatternUtils.isValidPassword("abcdefgh123456789"));
    }
}
