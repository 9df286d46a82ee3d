/*
 * Plays the video at the "url" extra in a MovieView, with a VideoController bar and a top bar, and
 * keeps the playback position across stop and start. onStart configures the player on first use,
 * when savedPosition is 0. Otherwise it seeks to savedPosition and resumes; onPause and onStop
 * record that position while playing. HomeKeyReceiver is registered in onCreate and unregistered
 * in onDestroy; it enters picture-in-picture when the system reports a home-key press.
 */
package com.solvotra.yst;

import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Rational;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.solvotra.yst.widget.MovieView;
import com.solvotra.yst.widget.VideoController;

import app.yst.ui.DaoyinCompletionListener;
import app.yst.ui.DaoyinPreparedListener;

public class DaoyinPlayActivity extends AppCompatActivity implements VideoController.SeekListener {
    public MovieView videoView;
    public VideoController controller;
    public String videoUrl;
    public String title;

    /**
     * Created on the main thread while the activity is built, so runnables posted here run on the
     * UI thread; onDestroy clears them all.
     */
    public Handler handler = new Handler();
    /**
     * Toggles the video view's control bars when run through the handler.
     */
    public Runnable videoTask = new Runnable() {
        public void run() {
            videoView.toggleControls();
        }
    };

    /**
     * Reposts itself every 500 ms whether or not the video is playing, and pushes position and
     * buffer to the controller only while playing. Once posted, it keeps polling until onDestroy
     * removes all callbacks.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            if (videoView.isPlaying()) {
                int position = videoView.getCurrentPosition();
                int buffer = videoView.getBufferPercentage();
                controller.currentPosition = position;
                controller.bufferPosition = buffer;
                controller.invalidate();
                controller.requestLayout();
            }
            handler.postDelayed(this, 500L);
        }
    };

    public DaoyinPlayActivity.HomeKeyReceiver homeReceiver;
    /**
     * 0 means no position has been saved; any positive value makes onStart resume instead of
     * setting up again.
     */
    public int savedPosition = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daoyin_play);

        Bundle b = this.getIntent().getExtras();
        title = b.getString("title");
        videoUrl = b.getString("url");

        TextView view = (TextView) findViewById(R.id.tv_title);
        view.setText(title);
        videoView = (MovieView) findViewById(R.id.mv_content);
        controller = (VideoController) findViewById(R.id.vc_play);
        controller.setOnSeekChangeListener(this);
        RelativeLayout topControls = (RelativeLayout) findViewById(R.id.rl_top);
        videoView.topControls = topControls;
        // The video view holds both bars so that it can show and hide them itself.
        videoView.bottomControls = controller;

        homeReceiver = new DaoyinPlayActivity.HomeKeyReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // CLOSE_SYSTEM_DIALOGS is broadcast with a "reason" extra, which the receiver checks for a
        // home-key press.
        this.registerReceiver(homeReceiver, filter);
    }

    public void onStart() {
        super.onStart();

        // Example: stopping at 12000 stores 12000, and the next onStart seeks there and starts. A
        // positive savedPosition while already playing does nothing, and savedPosition is never
        // reset to 0.
        if (savedPosition > 0 && !videoView.isPlaying()) {
            videoView.seekTo(savedPosition);
            videoView.start();
        } else if (savedPosition == 0) {
            controller.playButton.setEnabled(true);
            controller.seekBar.setEnabled(true);
            videoView.setVideoPath(videoUrl);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new DaoyinPreparedListener(this));
            videoView.setOnCompletionListener(new DaoyinCompletionListener(this));
            // The MovieView serves as its own touch listener.
            videoView.setOnTouchListener(videoView);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        this.unregisterReceiver(homeReceiver);
    }

    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            // Only records the position without pausing, so playback continues while the activity
            // is paused, as it is in picture-in-picture.
            savedPosition = videoView.getCurrentPosition();
        }
    }

    public void onStop() {
        super.onStop();
        if (videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            // Here playback is paused as well, so a fully hidden activity stops playing.
            videoView.pause();
        }

    }

    public class HomeKeyReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                // TextUtils.isEmpty covers a null reason before equals is called.
                if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
                    DaoyinPlayActivity.enterPictureInPicture(DaoyinPlayActivity.this);
                }

            }
        }
    }

    public static void enterPictureInPicture(DaoyinPlayActivity activity) {
        // Requires API 26 and skips the call when already in picture-in-picture; on older devices
        // the home key does nothing here.
        if (Build.VERSION.SDK_INT >= 26 && !activity.isInPictureInPictureMode()) {
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
            builder.setAspectRatio(new Rational(16, 9));
            activity.enterPictureInPictureMode(builder.build());
        }

    }
}
