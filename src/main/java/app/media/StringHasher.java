package app.media;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

public class StringHasher {
    /**
     * 对字符串的 UTF-8 字节计算哈希，并清除符号位，得到非负的 int 值
     * @param str 输入字符串
     * @return 非负哈希值
     */
    public static int positiveHash(String str) {
        // Clearing the sign bit keeps the result non-negative, e.g. -1 becomes 2147483647.
        return Hashing.murmur3_32_fixed().hashString(str, StandardCharsets.UTF_8).asInt() & 0x7fffffff;
    }

}
