/*
 * Drives the UI of an app update download for SetupActivity. Progress values go to a
 * ProgressDialog, an error shows a toast and closes the dialog, and success closes the dialog and
 * opens the system installer for yst.apk in the activity's external files directory. Error and
 * success work is posted with runOnUiThread, because toasts, dialog dismissal and starting an
 * activity belong on the UI thread. Progress updates call the dialog directly. The id argument is
 * ignored throughout.
 */
package app.yst.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.solvotra.yst.SetupActivity;

import app.ui.widget.Downloader;

import java.io.File;

// Callback to handle APK download progress and completion
public class ApkDownloadCallback implements Downloader.DownloadCallback {
    public final SetupActivity activity;
    public final ProgressDialog progressDialog;

    public ApkDownloadCallback(SetupActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDownloadError(int id) {
        // On download error, show a toast and dismiss dialog
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), "下载出现错误", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onDownloadProgress(int progress, int id) {
        // Update the progress bar
        progressDialog.setProgress(progress);
    }

    @Override
    public void onDownloadSuccess(int id) {
        // On download success, show a toast, dismiss dialog, and prompt install
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

                final String sdcardState = Environment.getExternalStorageState();
                // With external storage unmounted, the method returns quietly after the toast and
                // no installer appears.
                if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                // The installer is pointed at yst.apk in the app-specific external files
                // directory; nothing here checks that the file exists.
                String sdcardPath = activity.getExternalFilesDir(null).getAbsolutePath();
                String filePath = sdcardPath + "/yst.apk";
                File apkFile = new File(filePath);

                try {
                    // Try to install the downloaded APK
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;
                    // From API 24, a file Uri handed to another app throws
                    // FileUriExposedException. So a content Uri from the FileProvider authority is
                    // used and read permission is granted; that authority must match a provider
                    // declared in the manifest. Older versions pass the file Uri as it is.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(activity, "com.solvotra.yst.fileProvider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(apkFile);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Any failure to build the Uri or start the installer is only printed.
                    e.printStackTrace();
                }
            }
        });
    }
}
