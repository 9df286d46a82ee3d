/*
 * Lists guided-exercise items and, for five of them, plays a video that is downloaded to the app's
 * external files directory the first time it is needed and then opened in DaoyinPlayActivity with
 * its title and local path. downloadAndPlay checks for the file. If it is absent, the method greys
 * out the item's label, sets that item's slot in downloading and starts a Downloader request. The
 * request's callbacks restore the label and clear the slot on the UI thread. Every click handler
 * installed in onCreate tests that slot first, so taps during a download are ignored. Other
 * entries open DaoyinDetailActivity through openDetail with a fixed number, or DaoyinDZActivity
 * with a title extra.
 */
package com.solvotra.yst;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.yst.ui.SearchMenuActivity;
import app.ui.widget.Downloader;
import app.richtext.TextLinkUtil;

import com.solvotra.yst.widget.CircleProgressBar;

import java.io.File;
import java.util.List;

public class DaoyinActivity extends SearchMenuActivity {
    /**
     * One flag per downloadable video, indexed 0 to 4 in the order onCreate wires them (baduanjin,
     * wuqinxi, yijinjing, liuzijue, taiji); a slot is true from the start of its download until a
     * callback clears it. The array is null until onCreate assigns it, so downloadAndPlay and the
     * handlers depend on onCreate having run.
     */
    public Boolean[] downloading;

    /**
     * index must be a valid slot of downloading, and tv and progressBar must belong to the same
     * item, because the callbacks update exactly these views and that slot. For example, filename
     * "taiji.mp4" with index 4 checks <external files dir>/taiji.mp4; if it is missing, the method
     * requests name=/daoyin/taiji.mp4 and later clears downloading[4].
     */
    public void downloadAndPlay(final String filename, final String title, final TextView tv, final CircleProgressBar progressBar, final int index) {
        // The same absolute path is tested for existence below and passed as the url extra to the
        // player in both branches.
        final String path = this.getExternalFilesDir(null).getAbsolutePath() + "/" + filename;

        // exists stays false if building or testing the File throws, so any such failure falls
        // through to the download branch.
        Boolean exists = false;
        try {
            File file = new File(path);
            exists = file.exists();
        } catch (Exception e) {
            //文件存储路径异常
        }
        if (!exists) {
            // The label's current text is kept so the error callback can put it back; the success
            // callback replaces it with 播放 instead.
            final CharSequence label = tv.getText();
            tv.setText("稍候");
            tv.setTextColor(Color.GRAY);
            tv.setEnabled(false);
            // The slot is set before the request starts, so the guarded click handlers in onCreate
            // ignore further taps on this item from this point on.
            downloading[index] = true;
            progressBar.setStatus(CircleProgressBar.Status.Loading);

            // The server path is /daoyin/ followed by the file name, sent as the name parameter of
            // geturl.aspx on TextLinkUtil.host.
            String url = "http://" + TextLinkUtil.host + "/geturl.aspx?name=/daoyin/" + filename;
            // index is handed to the downloader and returned in the error and success callbacks;
            // their parameter shadows the outer index, and that returned value is the slot they
            // clear.
            Downloader.getInstance().download(this, url, "/", filename, index, new Downloader.DownloadCallback() {
                @Override
                public void onDownloadError(final int index) {
                    // The Toast and all widget changes are posted through runOnUiThread instead of
                    // being made directly in the callback.
                    DaoyinActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(DaoyinActivity.this.getApplicationContext(), "下载出现错误", Toast.LENGTH_LONG).show();
                            // On error the progress bar, the label and downloading[index] are
                            // reset, so the user can start the download again.
                            progressBar.setStatus(CircleProgressBar.Status.Finish);
                            tv.setText(label);
                            tv.setTextColor(Color.BLACK);
                            tv.setEnabled(true);
                            downloading[index] = false;
                        }
                    });
                }
                @Override
                public void onDownloadSuccess(final int index) {
                    DaoyinActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Finish is set before the storage check, so the progress widget stops
                            // even when the method returns early.
                            progressBar.setStatus(CircleProgressBar.Status.Finish);
                            // When storage is not mounted this returns before the label and the
                            // downloading flag are reset, leaving the item blocked.
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                return;
                            }
                            //如果DaoyinPlayActivity还在，就不用再开一个
                            final String detailActivityName = "com.solvotra.yst.DaoyinPlayActivity";
                            // isTopActivity compares against the fully qualified class name of the
                            // top activity, so this string must match the player's package and
                            // class exactly or a second player is started.
                            if (!isTopActivity(DaoyinActivity.this, detailActivityName)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", title);
                                bundle.putString("url", path);
                                Intent intent = new Intent(DaoyinActivity.this, DaoyinPlayActivity.class);
                                intent.putExtras(bundle);
                                DaoyinActivity.this.startActivity(intent);
                            }
                            // The label now reads 播放 rather than its earlier text, and with the
                            // slot cleared the next tap finds the file and goes straight to the
                            // player.
                            tv.setText("播放");
                            tv.setTextColor(Color.BLACK);
                            tv.setEnabled(true);
                            downloading[index] = false;
                        }
                    });
                }
                @Override
                public void onDownloadProgress(int pageSize, int pageIndex) {
                    // Only pageSize is forwarded to the progress widget and pageIndex is ignored;
                    // unlike the other callbacks, this call is not posted through runOnUiThread.
                    progressBar.setProgress(pageSize);
                }
            });
        } else {
            // The file already exists, so the player opens at once with the same title and url
            // extras as after a download, and the label and slot are left untouched.
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", path);
            Intent intent = new Intent(this, DaoyinPlayActivity.class);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }

    //指定的activity是否在前台，参数的组成：包路径+类名
    public static boolean isTopActivity(Activity context, String cmdName) {
        // A null activity or an empty class name returns false without querying the
        // ActivityManager.
        if (context == null || TextUtils.isEmpty(cmdName)) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested; its topActivity class name is compared with
        // cmdName, and a null or empty list yields false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            return cmdName.equals(runningTaskInfos.get(0).topActivity.getClassName());
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daoyin);
        showTitle("导引疗法");
        // Five slots, matching indexes 0 to 4 used by the five downloadable items below; a new
        // video item needs its own slot here and a distinct index in its handlers.
        downloading = new Boolean[]{false, false, false, false, false};

        ((ImageView) findViewById(R.id.baduanjin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the _0 label of each video item run the same guarded call, so a
                // tap on either is ignored while that item's slot is set.
                if (downloading[0]) return;
                // baduanjin.mp4 uses slot 0 and cp_progress; the other four videos use slots 1 to
                // 4 with cp_progress2 to cp_progress5.
                downloadAndPlay("baduanjin.mp4", "八段锦", (TextView) findViewById(R.id.bdj_0), (CircleProgressBar) findViewById(R.id.cp_progress), 0);
            }
        });
        ((TextView) findViewById(R.id.bdj_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[0]) return;
                downloadAndPlay("baduanjin.mp4", "八段锦", (TextView) findViewById(R.id.bdj_0), (CircleProgressBar) findViewById(R.id.cp_progress), 0);
            }
        });
        ((TextView) findViewById(R.id.bdj_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The _1 and _3 labels open DaoyinDetailActivity with a fixed number; across the
                // items these are 1, 3, 4, 6, 7, 9, 10, 12, 13 and 15.
                DaoyinActivity.this.openDetail(1);
            }
        });
        ((TextView) findViewById(R.id.bdj_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The _2 labels open DaoyinDZActivity, whose title extra becomes part of its
                // request path and cache key; here it equals the video title, while the taiji item
                // sends 太极拳 rather than 24式太极拳.
                Intent intent = new Intent(DaoyinActivity.this, DaoyinDZActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "八段锦");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.bdj_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(3);
            }
        });

        ((ImageView) findViewById(R.id.wuqinxi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[1]) return;
                downloadAndPlay("wuqinxi.mp4", "五禽戏", (TextView) findViewById(R.id.wqx_0), (CircleProgressBar) findViewById(R.id.cp_progress2), 1);
            }
        });
        ((TextView) findViewById(R.id.wqx_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[1]) return;
                downloadAndPlay("wuqinxi.mp4", "五禽戏", (TextView) findViewById(R.id.wqx_0), (CircleProgressBar) findViewById(R.id.cp_progress2), 1);
            }
        });
        ((TextView) findViewById(R.id.wqx_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(4);
            }
        });
        ((TextView) findViewById(R.id.wqx_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaoyinActivity.this, DaoyinDZActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "五禽戏");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.wqx_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(6);
            }
        });

        ((ImageView) findViewById(R.id.yijinjing)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[2]) return;
                downloadAndPlay("yijinjing.mp4", "易筋经", (TextView) findViewById(R.id.yjj_0), (CircleProgressBar) findViewById(R.id.cp_progress3), 2);
            }
        });
        ((TextView) findViewById(R.id.yjj_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[2]) return;
                downloadAndPlay("yijinjing.mp4", "易筋经", (TextView) findViewById(R.id.yjj_0), (CircleProgressBar) findViewById(R.id.cp_progress3), 2);
            }
        });
        ((TextView) findViewById(R.id.yjj_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(7);
            }
        });
        ((TextView) findViewById(R.id.yjj_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaoyinActivity.this, DaoyinDZActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "易筋经");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.yjj_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(9);
            }
        });

        ((ImageView) findViewById(R.id.liuzijue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[3]) return;
                downloadAndPlay("liuzijue.mp4", "六字诀", (TextView) findViewById(R.id.lzj_0), (CircleProgressBar) findViewById(R.id.cp_progress4), 3);
            }
        });
        ((TextView) findViewById(R.id.lzj_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[3]) return;
                downloadAndPlay("liuzijue.mp4", "六字诀", (TextView) findViewById(R.id.lzj_0), (CircleProgressBar) findViewById(R.id.cp_progress4), 3);
            }
        });
        ((TextView) findViewById(R.id.lzj_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(10);
            }
        });
        ((TextView) findViewById(R.id.lzj_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaoyinActivity.this, DaoyinDZActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "六字诀");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.lzj_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(12);
            }
        });

        ((ImageView) findViewById(R.id.taiji)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[4]) return;
                downloadAndPlay("taiji.mp4", "24式太极拳", (TextView) findViewById(R.id.tj_0), (CircleProgressBar) findViewById(R.id.cp_progress5), 4);
            }
        });
        ((TextView) findViewById(R.id.tj_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading[4]) return;
                downloadAndPlay("taiji.mp4", "24式太极拳", (TextView) findViewById(R.id.tj_0), (CircleProgressBar) findViewById(R.id.cp_progress5), 4);
            }
        });
        ((TextView) findViewById(R.id.tj_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(13);
            }
        });
        ((TextView) findViewById(R.id.tj_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaoyinActivity.this, DaoyinDZActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "太极拳");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.tj_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(15);
            }
        });

        ((ImageView) findViewById(R.id.yujia)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last two items have no video: their image and their _1 label both open the
                // same detail number, 16 here and 17 below.
                DaoyinActivity.this.openDetail(16);
            }
        });
        ((TextView) findViewById(R.id.yujia_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(16);
            }
        });

        ((ImageView) findViewById(R.id.weiyundong)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(17);
            }
        });
        ((TextView) findViewById(R.id.weiyundong_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinActivity.this.openDetail(17);
            }
        });
    }
    /**
     * The number is passed unchecked under the "Id" key; which content it selects is decided by
     * DaoyinDetailActivity.
     */
    public void openDetail(int id) {
        Intent intent = new Intent(this, DaoyinDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Id", id);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
