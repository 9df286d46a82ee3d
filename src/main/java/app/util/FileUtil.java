package app.util;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.richtext.CacheCleaner;

/**
 * 文件、时间、网络的常用方法（与 s、CacheCleaner 中的同名功能一致）
 */
public class FileUtil {

    /**
     * 按格式返回当前时间
     */
    public static String getCurrentTime(String pattern) {
        return AppUtil.formatNow(pattern);
    }

    /**
     * 按格式返回当前时间
     */
    public static String formatNow(String pattern) {
        return AppUtil.formatNow(pattern);
    }

    /**
     * 毫秒转 "mm:ss"
     */
    public static String formatTime(long ms) {
        return AppUtil.formatMinutesSeconds(ms);
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBar(Activity activity, int color) {
        AppUtil.setStatusBarColor(activity, color);
    }

    /**
     * HTTP GET，返回内容，失败返回 null
     */
    public static String httpGet(String url) {
        return AppUtil.httpGet(url);
    }

    /**
     * HTTP GET，返回内容，失败返回 null
     */
    public static String readUrl(String url) {
        return AppUtil.httpGet(url);
    }

    /**
     * HTTP GET，返回内容，失败返回 null
     */
    public static String fetch(String url) {
        return AppUtil.httpGet(url);
    }

    /**
     * 目录大小（字节）
     */
    public static long getFolderSize(File dir) {
        return new CacheCleaner().getFolderSize(dir);
    }

    /**
     * 字节数转可读大小，如 "1.50KB"
     */
    public static String formatSize(double size) {
        return CacheCleaner.formatSize(size);
    }

    /**
     * 删除目录及其内容
     */
    public static void deleteDir(File dir) {
        new CacheCleaner().deleteDirectory(dir.getAbsolutePath(), true);
    }

    /**
     * 删除图片缓存（Glide 内部缓存目录）
     */
    public static void clearPicCache(Context context) {
        new CacheCleaner().deleteDirectory(context.getCacheDir() + File.separator + "image_manager_disk_cache", true);
    }

    /**
     * 值非空时写入 json
     */
    public static void putJson(JSONObject json, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) {
            json.put(key, value);
        }
    }
}
