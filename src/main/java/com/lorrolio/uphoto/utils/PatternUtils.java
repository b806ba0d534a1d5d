/*
 * Static regex helpers that pull file names and digits out of URLs and paths, check password and
 * code formats, and produce random ints; each call compiles its pattern afresh.
 */
package com.lorrolio.uphoto.utils;

import androidx.annotation.NonNull;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.MediaFileNames;

public class PatternUtils extends MediaFileNames {

    public static String extractMediaFileName(String url) {
        String regex = ".*/([^/?#]+\\.(jpeg|jpg|png|gif|bmp|tiff|webp|MOV|mov|MP4|mp4|AVI|avi|MXF|mxf))";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }

        // With no match the whole input comes back, unlike extractImageFileName, which returns
        // null.
        return url;
    }

    /**
     * 提取字符串中的数字部分并解析为 int
     */
    public static int parseDigits(String input) {
        // 使用正则表达式 [^0-9] 匹配所有非数字字符
        String digits = input.replaceAll("[^0-9]", "");

        // 处理没有数字的边界情况
        if (digits.isEmpty()) {
            // With no digits, as in "abc", the result is a random value in [10000,
            // Integer.MAX_VALUE] instead of zero.
            return PatternUtils.randomInt(10000, Integer.MAX_VALUE);
        }

        // "a1b2c3" becomes 123 and "007" becomes 7; a digit run beyond int range, such as eleven
        // digits, makes parseInt throw NumberFormatException.
        return Integer.parseInt(digits);
    }

    /**
     * 生成min到max之间的一个随机数，包括min和max
     */
    public static int randomInt(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        // The +1 makes max inclusive: randomInt(1, 3) calls nextInt(3), giving 0 to 2, then shifts
        // to 1 to 3.
        return new Random().nextInt((max - min) + 1) + min;
    }

    public static boolean isPhotoliveNewsUrl(@NonNull String url) {
        // \S? is optional, so any string containing photolive/news/ followed by digits matches,
        // anywhere in the text.
        String pattern = "\\S?photolive/news/\\d+";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        return m.find();
    }

    public static boolean isValidPassword(@NonNull String str) {
        /*
         * 正则表达式规则：
         * 6-16位, 数字、字母、特殊字符三者至少有2种组合，不包括空格
         * */
        String pattern = "^(?!\\d+$)(?![a-zA-Z]+$)(?![!-/:-@\\[-`{-~]+$)[!-/:-@\\[-`{-~\\w]{6,16}$";
        return Pattern.matches(pattern, str);
    }

    public static boolean isValidCode(String text) {
        // Exactly eight letters, digits or underscores.
        String accountRegex = "^[a-zA-Z0-9_]{8}$";
        return text.matches(accountRegex);
    }

    public static String extractImageFileName(String path) {
        // Case-sensitive and unanchored: "/DCIM/a.jpg" gives "a.jpg", while "a.JPG" gives null.
        String regex = "[^/]+\\.(png|jpeg|jpg|gif|bmp|webp)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(path);

        if (matcher.find()) {
            return matcher.group();
        }

        return null;
    }
}
