/*
 * Static string helpers for a photo and file picker. They pull image sources out of HTML, strip
 * markup, hash strings to hex, build request signatures, and format counts, phone numbers and byte
 * sizes. They also turn accept lists of extensions, MIME types or wildcard groups into MIME arrays
 * and a FileType. The two static maps are built once at class load and read by resolveMimeTypes,
 * whose output resolveFileType then reduces to one category. buildFileAcceptAttribute chains
 * joinWithComma, extractExtensions, buildAcceptHeader and joinWithBar.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lorrolio.uphoto.entity.FileType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.StringHasher;

public class PhotoStringUtils extends StringHasher {
    /**
     * Lazy patterns that match a whole script or style block, body included, across line breaks;
     * stripHtmlOptionalWhitespace compiles the same literals inline rather than these constants.
     */
    public static final String SCRIPT_REGEX = "<script[^>]*?>[\\s\\S]*?</script>";
    public static final String STYLE_REGEX = "<style[^>]*?>[\\s\\S]*?</style>";
    public static final String TAG_REGEX = "<[^>]+>";
    /**
     * The unflagged dot does not cross line breaks, so an img tag with a newline between "<img"
     * and "src=" is not matched.
     */
    public static final String IMG_REGEX = "<img.*src=(.*?)[^<>]*?>";

    /**
     * Works in two passes: every matching img tag is appended to one comma-joined string, then
     * IMG_SRC_REGEX runs over that string and each captured value is added in order of appearance.
     * Example: <img src="a.png"> yields a.png, because the optional quote is consumed and the lazy
     * group stops at the closing quote.
     */
    public static List<String> extractImageSources(String source) {
        List<String> list = new ArrayList<>();
        Matcher matcher = Pattern.compile(IMG_REGEX, Pattern.CASE_INSENSITIVE).matcher(source);
        String str = "";
        while (matcher.find()) {
            str = str + "," + matcher.group();
        }
        // Scan the collected tags once so each source is added only once
        Matcher matcher2 = Pattern.compile(IMG_SRC_REGEX).matcher(str);
        while (matcher2.find()) {
            list.add(matcher2.group(1));
        }
        return list;
    }

    /**
     * Digests the UTF-8 bytes and writes two lowercase hex digits per byte, giving 32 characters;
     * if MD5 is unavailable it logs and returns the empty string instead of throwing.
     */
    public static String md5Hex(String data) {
        String text = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte d : digest) {
                // %02x on a Byte prints its unsigned value, so -1 becomes ff rather than a signed
                // or longer form.
                sb.append(String.format("%02x", d));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            KLog.error("md5 error", e);
            return text;
        }
    }

    /**
     * Group 1 is the src value after an optional opening quote, ending lazily at the first quote,
     * '>' or whitespace; an unquoted src=a.png> also gives a.png.
     */
    public static final String IMG_SRC_REGEX = "src=\"?(.*?)(\"|>|\\s+)";
    public static final String WHITESPACE_REGEX = "\\s*|\t|\r|\n";

    /**
     * Both maps are filled at class initialisation by the public builders below, which return a
     * new HashMap on each call.
     */
    public static final Map<String, String> MIME_TYPE_MAP = buildMimeTypeMap();
    public static final Map<String, Set<String>> MIME_GROUP_MAP = buildMimeGroupMap();

    /**
     * Keys are lowercase extensions with their dot, the form resolveMimeTypes looks up after
     * trimming and lowercasing; an extension missing here becomes application/octet-stream there.
     */
    public static Map<String, String> buildMimeTypeMap() {
        Map<String, String> map = new HashMap<>();
        map.put(".png", "image/png");
        map.put(".jpg", "image/jpeg");
        map.put(".jpeg", "image/jpeg");
        map.put(".gif", "image/gif");
        map.put(".webp", "image/webp");
        map.put(".bmp", "image/bmp");
        map.put(".pdf", "application/pdf");
        map.put(".doc", "application/msword");
        map.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        map.put(".xls", "application/vnd.ms-excel");
        map.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        map.put(".ppt", "application/vnd.ms-powerpoint");
        map.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        map.put(".txt", "text/plain");
        map.put(".csv", "text/csv");
        map.put(".html", "text/html");
        map.put(".xml", "text/xml");
        map.put(".zip", "application/zip");
        map.put(".rar", "application/x-rar-compressed");
        map.put(".7z", "application/x-7z-compressed");
        map.put(".mp3", "audio/mpeg");
        map.put(".wav", "audio/wav");
        map.put(".mp4", "video/mp4");
        map.put(".avi", "video/x-msvideo");
        map.put(".mov", "video/quicktime");
        return map;
    }

    public static Map<String, Set<String>> buildMimeGroupMap() {
        Map<String, Set<String>> map = new HashMap<>();
        map.put("image/*", new HashSet<>(Arrays.asList(
                "image/png", "image/jpeg", "image/gif", "image/webp", "image/bmp"
        )));
        map.put("audio/*", new HashSet<>(Arrays.asList(
                "audio/mpeg", "audio/wav", "audio/ogg", "audio/aac"
        )));
        map.put("video/*", new HashSet<>(Arrays.asList(
                "video/mp4", "video/x-msvideo", "video/quicktime", "video/webm"
        )));
        map.put("application/*", new HashSet<>(Arrays.asList(
                "application/pdf",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )));
        return map;
    }

    public static String stripHtml(String htmlStr) {
        return stripHtmlOptionalWhitespace(htmlStr, true);
    }

    /**
     * Removes script blocks, then style blocks, then any remaining tag; tags go last because
     * stripping them first would leave script and style bodies behind as plain text. With
     * isRemoveWhitespace set, every whitespace character is deleted as well, so <p>a b</p> becomes
     * ab; otherwise the result is "a b", trimmed.
     */
    public static String stripHtmlOptionalWhitespace(String htmlStr, boolean isRemoveWhitespace) {
        Pattern compile = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
        Pattern compile2 = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
        Pattern compile3 = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Pattern compile4 = Pattern.compile("\\s*|\t|\r|\n", Pattern.CASE_INSENSITIVE);
        Matcher matcher = compile.matcher(htmlStr);
        String replaceAll = matcher.replaceAll("");
        Matcher matcher2 = compile2.matcher(replaceAll);
        String replaceAll2 = matcher2.replaceAll("");
        Matcher matcher3 = compile3.matcher(replaceAll2);
        String replaceAll3 = matcher3.replaceAll("");
        if (isRemoveWhitespace) {
            Matcher matcher4 = compile4.matcher(replaceAll3);
            return matcher4.replaceAll("").trim();
        }
        return replaceAll3.trim();
    }

    /**
     * Hashes appId, the current millisecond time and fileKey concatenated with no separator; the
     * timestamp is only logged, not returned, and each call reads a new time, so repeated calls
     * with the same arguments give different signatures.
     */
    public static String signRequest(String appId, String fileKey) {
        String md5Hex;
        long timestamp = System.currentTimeMillis();
        md5Hex = sha256Hex(appId + timestamp + fileKey);
        KLog.info("Timestamp: " + timestamp); // 时间戳
        KLog.info("Sign: " + md5Hex); // 签名
        return md5Hex;
    }

    /**
     * Only when the comma-joined list is all lowercase dotted extensions, such as [".jpg",
     * ".png"], is buildAcceptHeader used; a MIME type or an uppercase ".JPG" fails the
     * case-sensitive pattern and the entries are just joined with '|'.
     */
    public static String buildFileAcceptAttribute(String[] fileTypes) {
        if (joinWithComma(fileTypes).matches("^\\s*(\\.[a-z0-9]+\\s*,\\s*)*\\.[a-z0-9]+\\s*$")) {
            return buildAcceptHeader(fileTypes, extractExtensions(fileTypes));
        }
        return joinWithBar(fileTypes);
    }

    /**
     * Returns the host from its first dot to the end, dot included, so a host a.b.c gives .b.c;
     * "https" passes the prefix check. Non-http input, a host without a dot, or any parse
     * exception yields the empty string.
     */
    public static String extractDomainSuffix(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return "";
        }
        try {
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host) && host.contains(".")) {
                return host.substring(host.indexOf("."), host.length());
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Keeps only entries that start with a dot after trimming and lowercasing; the HashSet merges
     * duplicates such as ".JPG" and " .jpg" and does not keep input order.
     */
    public static Set<String> extractExtensions(String[] fileTypes) {
        Set<String> pureExtensionList = new HashSet<>();
        for (String input : fileTypes) {
            String cleaned = input.trim().toLowerCase(Locale.ROOT);
            if (cleaned.startsWith(".")) {
                pureExtensionList.add(cleaned);
            }
        }
        return pureExtensionList;
    }

    public static String buildAcceptHeader(String[] fileTypes, Set<String> pureExtensionList) {
        StringBuilder builder = new StringBuilder();
        if (fileTypes.length > 0) {
            builder.append(joinWithBar(fileTypes));
        }
        if (!pureExtensionList.isEmpty()) {
            if (builder.length() > 0) {
                builder.append(";");
            }
            builder.append("/*");
            builder.append(" (");
            boolean first = true;
            for (String ext : pureExtensionList) {
                if (!first) {
                    builder.append(" ");
                }
                // substring(1) drops the leading dot, which extractExtensions guarantees every
                // entry has.
                builder.append(ext.substring(1));
                first = false;
            }
            builder.append(")");
        }
        return builder.length() > 0 ? builder.toString() : "*/*";
    }

    /**
     * A single element is returned as is and an empty array gives the empty string; otherwise
     * elements are joined with ',' and no spaces.
     */
    public static String joinWithComma(String[] values) {
        StringBuilder output = new StringBuilder();
        if (values.length == 1) {
            return values[0];
        } else if (values.length > 1) {
            for (int i = 0; i < values.length; i++) {
                output.append(values[i]);
                if (i != values.length - 1) {
                    output.append(",");
                }
            }
        }
        return output.toString();
    }

    /**
     * An empty array skips the single-element branch, runs the loop zero times and returns the
     * empty string.
     */
    public static String joinWithBar(String[] values) {
        if (values.length == 1) {
            return values[0];
        } else {
            StringBuilder output = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    output.append("|");
                }
                output.append(values[i]);
            }
            return output.toString();
        }
    }

    /**
     * Pattern.matches anchors the whole input, so exactly 11 digits starting with 1 pass while 12
     * digits fail.
     */
    public static boolean isPhoneNumber(String number) {
        String regex = "^1[\\d]{10}"; // 匹配 11 位数字，第一位为 1
        return Pattern.matches(regex, number);
    }

    /**
     * Null gives the empty string and any length other than 11 is returned unchanged; 12345678901
     * becomes 123****8901.
     */
    public static String maskPhoneNumber(@Nullable String phone) {
        if (phone == null) {
            return "";
        }
        // Hide the middle four digits of an 11-digit number
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /**
     * Below 10000 the plain number is returned, with zero and negatives giving the empty string;
     * from 10000 up the count is divided by 10000 and rounded up to one decimal, so 12345 gives
     * 1.3万 and 10000 gives 1.0万.
     */
    public static String formatCountWithUnit(int count) {
        if (count < 10000) {
            return count > 0 ? String.valueOf(count) : "";
        }
        BigDecimal result = new BigDecimal(count / 10000d).setScale(1, RoundingMode.UP);
        return result.doubleValue() + "万";
    }

    /**
     * Non-positive input is turned into text with no unit, e.g. 0.0 gives "0.0"; otherwise the
     * value is divided by 1024 up to three times and the largest quotient that is at least 1 is
     * printed with two decimals.
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSizeDecimal(double fileSize) {
        if (fileSize > 0) {
            double kb = fileSize / 1024;
            double mb = kb / 1024;
            double gb = mb / 1024;
            if (gb >= 1) {
                return String.format("%.2f", gb) + "TB";
            }
            if (mb >= 1) {
                return String.format("%.2f", mb) + "GB";
            }
            if (kb >= 1) {
                return String.format("%.2f", kb) + "MB";
            }
            return String.format("%.2f", fileSize) + "KB";
        } else {
            return "" + fileSize;
        }
    }

    /**
     * Picks the largest binary unit whose value is at least 1 and prints two decimals in the
     * default locale; 1536 gives 1.50KB and 1023 gives 1023B. Negative sizes fall through to the
     * byte branch.
     */
    @SuppressLint("DefaultLocale")
    public static String formatByteSize(long fileSize) {
        double kb = fileSize / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;
        if (tb >= 1) {
            return String.format("%.2f", tb) + "TB";
        } else if (gb >= 1) {
            return String.format("%.2f", gb) + "GB";
        } else if (mb >= 1) {
            return String.format("%.2f", mb) + "MB";
        } else if (kb >= 1) {
            return String.format("%.2f", kb) + "KB";
        } else {
            return String.format("%dB", fileSize);
        }
    }

    public static String[] resolveMimeTypes(String[] accepts) {
        if (accepts == null || accepts.length == 0) {
            return new String[]{"*/*"};
        }

        Set<String> set = new HashSet<>();
        for (String accept : accepts) {
            String value = accept.trim().toLowerCase(Locale.ROOT);
            if (value.isEmpty()) continue;

            // This test must come before the contains("/") branch, since every wildcard also
            // contains a slash and would otherwise pass through unexpanded.
            if (value.endsWith("/*")) {
                Set<String> group = MIME_GROUP_MAP.get(value);
                if (group != null) {
                    set.addAll(group);
                } else {
                    set.add(value); // 通配组，允许
                }
            } else if (value.contains("/")) { // 完整 MIME 类型
                set.add(value);
            } else if (value.startsWith(".")) { // 扩展名
                String type = MIME_TYPE_MAP.get(value);
                set.add(type != null ? type : "application/octet-stream");
            }
        }

        return set.isEmpty() ? new String[]{"*/*"} : set.toArray(new String[0]);
    }

    /**
     * Returns one category only if every resolved type maps to it: [".jpg", ".png"] gives IMAGE,
     * while [".jpg", ".mp4"] gives ALL. resolveMimeTypes never returns an empty array, so index 0
     * exists.
     */
    public static FileType resolveFileType(String[] accepts) {
        if (accepts == null || accepts.length == 0) {
            return FileType.ALL;
        }

        // 先统一解析成 MIME 类型
        String[] mimeTypes = PhotoStringUtils.resolveMimeTypes(accepts);
        FileType firstType = mimeToFileType(mimeTypes[0]);

        for (int i = 1; i < mimeTypes.length; i++) {
            if (mimeToFileType(mimeTypes[i]) != firstType) {
                return FileType.ALL; // 混合类型，返回 ALL
            }
        }

        return firstType;
    }

    public static FileType mimeToFileType(String mime) {
        if (mime.startsWith("image/")) return FileType.IMAGE;
        if (mime.startsWith("video/")) return FileType.VIDEO;
        if (mime.startsWith("audio/")) return FileType.AUDIO;
        return FileType.ALL;
    }

    /**
     * Hashes the string's bytes in the platform default charset and pads each byte to two hex
     * digits, so the result is always 64 characters. A missing algorithm is rethrown as
     * RuntimeException rather than returning a value as md5Hex does.
     */
    public static String sha256Hex(String src) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] byteArray = digest.digest(src.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : byteArray) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so toHexString gives one
                // or two digits instead of eight.
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() == 1)
                    stringBuilder.append('0');
                stringBuilder.append(temp);
            }
            return stringBuilder.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-256 encryption failed", e);
        }
    }

    /**
     * The input needs at least four characters, or the substring call throws before any suffix is
     * checked.
     */
    public static String simplifyUnitSuffix(String formattedString) {
        String result = formattedString.substring(0, formattedString.length() - 4);
        if (formattedString.endsWith("00GB") && formattedString.contains("0.0") && !formattedString.contains("0.00"))
            return result + "GB";
        if (formattedString.endsWith("00TB") && formattedString.contains("0.0") && !formattedString.contains("0.00"))
            return result + "TB";
        return formattedString;
    }

    /**
     * File.getName returns the last path segment, so a/b/c.jpg gives c.jpg; if an exception is
     * thrown (a null path makes the File constructor throw), the stack trace is printed and the
     * path itself is returned.
     */
    public static String getFileName(String path) {
        String fileName;
        try {
            File file  = new File(path);
            fileName = file.getName();
            return fileName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }
}
