/*
 * Measures and clears Glide's image cache. The size comes from walking Glide's default disk cache
 * folder under the app cache directory.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.Locale;

/**
 * 图片缓存: 大小与清除
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    private static File cacheDir(Context context) {
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    private static long size(File file) {
        // Recursive total of file lengths; a missing or unreadable folder gives null from
        // listFiles and adds 0.
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * 如 "0KB"、"12.5KB"、"3.2MB"
     */
    public String getCacheSize(Context context) {
        double kb = size(cacheDir(context)) / 1024.0;
        // Example: 12800 bytes is 12.5 KB and stays in KB, while 3355443 bytes is 3276.8 KB, at
        // least 1024, so it becomes "3.2MB".
        if (kb < 1024) {
            return kb == 0 ? "0KB" : String.format(Locale.CHINA, "%.1fKB", kb);
        }
        return String.format(Locale.CHINA, "%.1fMB", kb / 1024);
    }

    public void clearImageAllCache(Context context) {
        Glide.get(context).clearMemory();
        Context app = context.getApplicationContext();
        // Glide requires clearMemory on the main thread and clearDiskCache off it. The application
        // context keeps the new thread from holding an activity.
        new Thread(() -> Glide.get(app).clearDiskCache()).start();
    }
}
