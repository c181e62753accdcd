/*
 * Formats byte counts as short strings for display. Both methods use Locale.US, so the decimal
 * mark is always a dot.
 */
package com.evvenix.component.utils;

import java.util.Locale;

/**
 * 下载组件工具
 */
public class Tools {

    public static class BaseTool {

        /**
         * 文件大小：如 512B、12.3K、1.5M、2.01G
         */
        public static String byteToString(long size) {
            // Each branch divides down to its own unit. For example, 512 gives 512B, 1536 gives
            // 1.5K, 1048576 gives 1.0M, and 3221225472 gives 3.00G.
            if (size < 1024) {
                return size + "B";
            } else if (size < 1024L * 1024) {
                return String.format(Locale.US, "%.1fK", size / 1024f);
            } else if (size < 1024L * 1024 * 1024) {
                return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
            } else {
                return String.format(Locale.US, "%.2fG", size / 1024f / 1024f / 1024f);
            }
        }

        /**
         * 速度等显示用的大小：如 512B、123KB、1.5MB（KB取整）
         */
        public static String byteToString1(long size) {
            // Unlike byteToString, KB uses integer division and there is no GB step. So 1536 gives
            // 1KB, 1572864 gives 1.5MB, and 3 GiB gives 3072.0MB.
            if (size < 1024) {
                return size + "B";
            } else if (size < 1024L * 1024) {
                return (size / 1024) + "KB";
            } else {
                return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
            }
        }
    }
}
