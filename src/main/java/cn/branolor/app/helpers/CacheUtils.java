/*
 * Reports and clears the app's internal cache directory and, while external storage is mounted,
 * its external one. Sizes are summed recursively over the files and shown in K, M or G with at
 * most two decimals.
 */
package cn.branolor.app.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存（内部与外部 cache 目录，含图片缓存）的大小与清理
 */
public class CacheUtils {

    /**
     * 缓存总大小，如 "0K"、"12.5K"、"3.21M"、"1.02G"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is read only while storage is mounted; a null directory counts as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * 清空内部与外部 cache 目录下的内容
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // Null or missing gives 0, and a folder that listFiles cannot read counts as empty.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Keeps dir itself and removes what is inside it.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A subfolder is emptied first, since File.delete does not remove a folder that still
            // has content.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long size) {
        double kb = size / 1024d;
        // Anything under 1024 bytes shows as "0K".
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // e.g. 1536 bytes give "1.5K" and 5,242,880 bytes give "5M".
            return format(kb) + "K";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return format(mb) + "M";
        }
        return format(gb) + "G";
    }

    private static String format(double value) {
        // Rounds half up to two places, then drops trailing zeros: 3.205 gives "3.21" and 12.50
        // gives "12.5"; toPlainString keeps 10.00 as "10" rather than "1E+1".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
