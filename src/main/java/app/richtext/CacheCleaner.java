/*
 * Clears Glide's image caches, deletes one cache folder on disk, and offers helpers to size a
 * folder and format a byte count. clearCache picks a thread based on the caller. When called on
 * the main thread, disk clearing goes to a new thread running ClearCacheTask, and memory clearing
 * happens only on the main thread. deleteDirectory and getFolderSize walk directories recursively
 * and print rather than throw any exception.
 */
package app.richtext;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

public class CacheCleaner {

    public void clearCache(Context context) {
        // Glide requires disk clearing off the main thread and memory clearing on it, hence the
        // looper checks in both blocks.
        try {
            // 磁盘缓存
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new ClearCacheTask(this, context)).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When called from a background thread, the memory cache is left as is.
        try {
            // 内存缓存
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 删除各缓存目录
        deleteDirectory(context.getExternalCacheDir() + File.separator + "image_manager_disk_cache", true);
    }

    /**
     * Picks the largest unit whose value is at least 1 and rounds half up to two decimals. For
     * example, 1536 gives kb 1.5 and mb below 1, so "1.50KB". 512 gives kb 0.5, so it returns
     * "512.0Byte" with no rounding.
     */
    public static String formatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return size + "Byte";
        } else {
            double mb = kb / 1024;
            if (mb < 1) {
                BigDecimal bd = new BigDecimal(Double.toString(kb));
                return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gb = mb / 1024;
                if (gb < 1) {
                    BigDecimal bd = new BigDecimal(Double.toString(mb));
                    return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double tb = gb / 1024;
                    if (tb < 1) {
                        BigDecimal bd = new BigDecimal(Double.toString(gb));
                        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        BigDecimal bd = new BigDecimal(tb);
                        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
    }

    /**
     * Children are always deleted. The file or directory at dirPath itself is deleted only when
     * isDelSelf is true and it is a file or is now empty. A null listFiles result throws inside
     * the try and is only printed.
     */
    public final void deleteDirectory(String dirPath, boolean isDelSelf) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        try {
            File dir = new File(dirPath);
            if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    deleteDirectory(file.getAbsolutePath(), true);
                }
            }
            if (isDelSelf && (!dir.isDirectory() || dir.listFiles().length == 0)) {
                dir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums file lengths through all subfolders. If a listing fails, the exception is printed and
     * the total counted so far is returned, so an unreadable or null dir gives 0 or a partial sum.
     */
    public final long getFolderSize(File dir) {
        long size = 0;
        try {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += getFolderSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
