package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件名处理工具类
 * <p>
 * 提供与媒体文件名相关的通用工具方法，包括：
 * <ul>
 *   <li>从包含路径的字符串中提取纯文件名</li>
 * </ul>
 */
public class MediaFileNames {

    /**
     * 从包含路径的字符串中提取纯文件名（忽略文件扩展名）
     *
     * @param input 包含文件路径的字符串（如 URL 或绝对路径）
     * @return 提取出的纯文件名（不含扩展名），若无法匹配则返回原字符串
     *
     * 支持的文件扩展名包括：
     * 图片：jpeg、jpg、png、gif、bmp、tiff、webp
     * 视频：MOV、mov、MP4、mp4、AVI、avi、MXF、mxf
     */
    public static String extractFileName(String input) {
        // 定义正则表达式：匹配文件路径末尾的文件名（不区分大小写）
        String regex = ".*/([^/?#]+)\\.(jpeg|jpg|png|gif|bmp|tiff|webp|MOV|mov|MP4|mp4|AVI|avi|MXF|mxf)";



        // 编译正则表达式，设置忽略大小写
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        // 创建匹配器
        Matcher matcher = pattern.matcher(input);

        // 查找匹配项
        if (matcher.find()) {
            // 返回第一个捕获组中的文件名（即文件名部分）
            return matcher.group(1);
        }

        // 如果没有匹配到文件名，返回原始输入
        return input;
    }


}
