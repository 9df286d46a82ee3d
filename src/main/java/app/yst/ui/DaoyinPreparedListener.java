/*
 * Once the MediaPlayer is prepared, passes it to the activity's video view, binds the controller
 * to that view, moves videoTask to run 5000 ms later and starts progressUpdater right away on the
 * activity's handler.
 */
package app.yst.ui;

import android.media.MediaPlayer;

import com.solvotra.yst.DaoyinPlayActivity;

public class DaoyinPreparedListener implements MediaPlayer.OnPreparedListener{
    public final DaoyinPlayActivity activity;
    public DaoyinPreparedListener(DaoyinPlayActivity activity){
        this.activity=activity;
    }
    @Override
    public void onPrepared(MediaPlayer player) {
        DaoyinPlayActivity activity=this.activity;
        activity.videoView.onVideoReady(player);
        activity.controller.setVideoView(activity.videoView);
        // Removing first means a repeated onPrepared leaves only one pending videoTask.
        activity.handler.removeCallbacks(activity.videoTask);
        activity.handler.postDelayed(activity.videoTask,5000L);
        activity.handler.post(activity.progressUpdater);
    }
}
