/*
 * Receives callbacks from a Downloader and turns a finished download into an install prompt for
 * this app's own package. The error and success callbacks post their work to the activity's UI
 * thread, where each shows a toast and dismisses the shared progress dialog. Progress updates go
 * straight to the dialog. On success the listener reads yst.apk from the app-specific external
 * files directory. The system installer is launched through an ACTION_VIEW intent only if that
 * archive declares this app's package name and carries the same signatures as the installed app.
 */
package app.yst.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.solvotra.yst.TabFirstActivity;

import java.io.File;
import java.util.Arrays;

import app.ui.widget.Downloader;

public class ApkDownloadListener implements Downloader.DownloadCallback {
   /**
    * Progress dialog supplied by the caller; this listener only sets its progress and dismisses
    * it.
    */
   public final ProgressDialog dialog;
   public final TabFirstActivity activity;

   public ApkDownloadListener(TabFirstActivity activity, ProgressDialog progressDialog) {
      this.activity = activity;
      this.dialog = progressDialog;
   }

   @Override
   public void onDownloadError(int error) {
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            Toast.makeText(activity.getApplicationContext(), "下载出现错误", Toast.LENGTH_LONG)
                 .show();
            dialog.dismiss();
         }
      });
   }

   @Override
   public void onDownloadProgress(int progress, int id) {
      // Runs on whatever thread the Downloader reports from, with no hop to the UI thread.
      this.dialog.setProgress(progress);
   }

   @Override
   public void onDownloadSuccess(int response) {
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            Toast.makeText(activity.getApplicationContext(), "下载成功", Toast.LENGTH_SHORT)
                 .show();
            dialog.dismiss();
            // Without mounted external storage the installer is not started, even though the
            // success toast has already been shown.
            if (!Environment.getExternalStorageState().equals(
                     "mounted")) return;
            File f = new File(activity.getExternalFilesDir(
                     null).getAbsolutePath() + "/yst.apk");
            try {
               // A missing file, an archive that cannot be parsed, a different package name or
               // different signatures all fail this check, so the user gets the error toast and no
               // installer.
               if (!hasSameSigner(f)) {
                  Toast.makeText(activity.getApplicationContext(), "下载出现错误", Toast.LENGTH_LONG)
                       .show();
                  return;
               }
               Intent intent = new Intent(Intent.ACTION_VIEW);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               Uri uri;
               // Android 7.0 起需通过 FileProvider 共享安装包
               if (Build.VERSION.SDK_INT >= 24) {
                  uri = FileProvider.getUriForFile(activity, "com.solvotra.yst.fileProvider", f);
                  // The installer opens the content URI under this temporary read grant; without
                  // the flag it could not read the file.
                  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               } else {
                  uri = Uri.fromFile(f);
               }
               intent.setDataAndType(uri, "application/vnd.android.package-archive");
               activity.startActivity(intent);
            } catch (Exception e) {
               // Any exception here only reaches the log, for example the IllegalArgumentException
               // FileProvider throws for a path its configuration does not cover.
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Returns true only for an existing file whose archive info names this app's package and whose
    * signature array equals the installed one. Arrays.equals compares element by element and in
    * order, so a single matching certificate passes, while an extra or a different certificate
    * fails.
    */
   private boolean hasSameSigner(File apk) {
      if (!apk.isFile()) return false;
      PackageManager pm = activity.getPackageManager();
      PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
              PackageManager.GET_SIGNATURES);
      if (archive == null || archive.signatures == null || archive.signatures.length == 0
              || !activity.getPackageName().equals(archive.packageName)) {
         return false;
      }
      try {
         PackageInfo installed = pm.getPackageInfo(activity.getPackageName(),
                 PackageManager.GET_SIGNATURES);
         return installed.signatures != null
                 && Arrays.equals(installed.signatures, archive.signatures);
      } catch (PackageManager.NameNotFoundException e) {
         // If the running package is not found, the result is treated as a mismatch rather than an
         // error.
         return false;
      }
   }
}
