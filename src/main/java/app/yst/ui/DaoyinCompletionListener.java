/*
 * When playback finishes, calls restoreFullSize on the activity's video view, sets the
 * controller's current and buffer positions back to zero, then invalidates it and requests a
 * layout so it redraws from the start.
 */
package app.yst.ui;

import android.media.MediaPlayer;

import com.solvotra.yst.DaoyinPlayActivity;
import com.solvotra.yst.widget.VideoController;

public class DaoyinCompletionListener implements MediaPlayer.OnCompletionListener{
    public final DaoyinPlayActivity activity;
    public DaoyinCompletionListener(DaoyinPlayActivity activity){
        this.activity=activity;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.videoView.restoreFullSize();
        VideoController controller= activity.controller;
        controller.currentPosition=0;
        controller.bufferPosition=0;
        controller.invalidate();
        controller.requestLayout();
    }
}
