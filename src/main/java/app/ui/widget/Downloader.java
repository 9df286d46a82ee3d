package app.ui.widget;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppUtil;

/**
 * 文件下载：在工作线程中下载到 getExternalFilesDir(null) + dir + fileName，并回调进度
 */
public class Downloader {

    public static Downloader instance;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /**
     * 下载回调（在工作线程中调用）
     */
    public interface DownloadCallback {
        void onDownloadProgress(int progress, int id);

        void onDownloadSuccess(int id);

        void onDownloadError(int id);
    }

    public void download(Context context, final String url, String dir, String fileName, final int id, final DownloadCallback callback) {
        final File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + dir, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(AppUtil.encodeUrl(url)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    long total = conn.getContentLength();
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // 进度百分比变化时回调
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            callback.onDownloadProgress(progress, id);
                        }
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    callback.onDownloadError(id);
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                callback.onDownloadSuccess(id);
            }
        }).start();
    }
}
