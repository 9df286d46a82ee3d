/*
 * Shows a playback bar for a VideoView: a play/pause button, the current and total time, and a
 * seek bar scaled 0 to 100. User actions go straight to the video view. The shown state is read
 * from the public fields currentPosition, duration, bufferPosition and paused each time onLayout
 * runs, so callers update those fields and then request a layout. setVideoView must be called
 * before any click or seek, since both use videoView. While the thumb is dragged, the listener
 * activity's videoTask is removed, and it is posted again five seconds after release.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.util.FileUtil;

import app.richtext.TextLinkUtil;

import com.solvotra.yst.DaoyinPlayActivity;
import com.solvotra.yst.R;

public class VideoController extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    // Child view ids are derived from this base id
    public int baseId = 2133131248;
    public Context context;
    public ImageView playButton;
    public SeekBar seekBar;
    public SeekListener seekListener;
    public int buttonSize;
    /**
     * Milliseconds, as returned by VideoView.getDuration; while it is zero the seek bar stays at
     * zero.
     */
    public int duration = 0;
    public int currentPosition = 0;
    /**
     * Passed unchanged to the seek bar's secondary progress, so it is read on the same 0 to 100
     * scale.
     */
    public int bufferPosition = 0;
    /**
     * Set only by the play button here; onLayout shows the play icon while it is true.
     */
    public boolean paused = false;
    public TextView positionLabel;
    public TextView durationLabel;
    public int margin;
    public VideoView videoView;

    /**
     * Marker type only: the tracking callbacks cast any listener to DaoyinPlayActivity, so the
     * listener must be one.
     */
    public interface SeekListener {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is a percentage of duration: with a 200000 ms video, progress 25 seeks to
            // 50000 ms. setProgress calls from onLayout arrive with fromUser false, so they do not
            // seek.
            this.videoView.seekTo((this.duration * progress) / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        SeekListener seekListener = this.seekListener;
        if (seekListener != null) {
            DaoyinPlayActivity activity = (DaoyinPlayActivity) seekListener;
            // Removes the activity's pending videoTask so it does not run while the user drags.
            activity.handler.removeCallbacks(activity.videoTask);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SeekListener seekListener = this.seekListener;
        if (seekListener != null) {
            DaoyinPlayActivity activity = (DaoyinPlayActivity) seekListener;
            // Posts videoTask again, five seconds after the drag ends.
            activity.handler.postDelayed(activity.videoTask, 5000L);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.playButton.getId()) {
            if (this.videoView.isPlaying()) {
                this.paused = true;
                this.videoView.pause();
            } else {
                int i = this.currentPosition;
                // Resumes with start unless nothing has played yet and the view is a MovieView, in
                // which case playback begins through its onVideoReady instead.
                if (i != 0 || !(this.videoView instanceof MovieView)) {
                    this.videoView.start();
                    this.paused = false;
                } else {
                    ((MovieView) this.videoView).onVideoReady(null);
                    this.paused = false;
                }
            }
        }
        invalidate();
        // The layout pass is what swaps the icon, since onLayout reads the new paused state.
        requestLayout();
    }

    public void setOnSeekChangeListener(SeekListener seekListener2) {
        this.seekListener = seekListener2;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int imageRes;
        super.onLayout(changed, l, t, r, b);
        // Children are detached, updated and re-added in the same order on every layout pass.
        removeAllViews();
        if (this.currentPosition == 0 || this.paused) {
            imageRes = R.drawable.btn_play;
        } else {
            imageRes = R.drawable.btn_pause;
        }
        this.playButton.setImageResource(imageRes);
        this.positionLabel.setText(FileUtil.formatTime(this.currentPosition));
        this.durationLabel.setText(FileUtil.formatTime(this.duration));
        int i = 0;
        if (this.duration == 0) {
            this.seekBar.setProgress(0);
        } else {
            int i2 = this.currentPosition;
            if (i2 != 0) {
                // Percent played, rounded down: 30000 ms of 120000 ms gives 3000000 / 120000 = 25.
                i = (i2 * 100) / this.duration;
            }
            this.seekBar.setProgress(i);
        }
        this.seekBar.setSecondaryProgress(this.bufferPosition);
        addView(this.playButton);
        addView(this.positionLabel);
        addView(this.durationLabel);
        addView(this.seekBar);
    }

    public void setVideoView(VideoView videoView2) {
        this.videoView = videoView2;
        // Duration is read once here; later changes reach the bar only through the public field.
        this.duration = videoView2.getDuration();
    }

    public VideoController(Context context2, AttributeSet attr) {
        super(context2, attr);
        this.context = context2;
        // Both sizes are converted from dp so spacing scales with screen density.
        this.margin = TextLinkUtil.dipToPixel(context2, 10.0f);
        this.buttonSize = TextLinkUtil.dipToPixel(this.context, 40.0f);
        this.playButton = new ImageView(this.context);
        this.playButton.setLayoutParams(new RelativeLayout.LayoutParams(this.buttonSize, this.buttonSize));
        ((LayoutParams) this.playButton.getLayoutParams()).addRule(15);
        this.playButton.setId(this.baseId);
        this.playButton.setOnClickListener(this);
        // Starts disabled, like the seek bar, so clicks and drags do nothing until it is enabled.
        this.playButton.setEnabled(false);
        this.positionLabel = createTextView(this.context, this.baseId + 1);
        ((LayoutParams) this.positionLabel.getLayoutParams()).setMargins(this.margin, 0, 0, 0);
        ((LayoutParams) this.positionLabel.getLayoutParams()).addRule(1, this.playButton.getId());
        this.durationLabel = createTextView(this.context, this.baseId + 2);
        ((LayoutParams) this.durationLabel.getLayoutParams()).addRule(11);
        this.seekBar = new SeekBar(this.context);
        RelativeLayout.LayoutParams seekBarLayout = new RelativeLayout.LayoutParams(-1, -2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.durationLabel.getLayoutParams();
        int i = this.margin;
        layoutParams.setMargins(i, 0, i, 0);
        // Centred, then stretched between the two labels by RIGHT_OF the position label and
        // LEFT_OF the duration label.
        seekBarLayout.addRule(13);
        seekBarLayout.addRule(1, this.positionLabel.getId());
        seekBarLayout.addRule(0, this.durationLabel.getId());
        this.seekBar.setLayoutParams(seekBarLayout);
        // A max of 100 makes progress a percentage, matching the arithmetic in onProgressChanged
        // and onLayout.
        this.seekBar.setMax(100);
        this.seekBar.setMinimumHeight(100);
        this.seekBar.setThumbOffset(0);
        this.seekBar.setId(this.baseId + 3);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekBar.setEnabled(false);
        // Added here as well, so that the first measure and layout give them their size; onLayout
        // only re-adds them after laying them out.
        addView(this.playButton);
        addView(this.positionLabel);
        addView(this.durationLabel);
        addView(this.seekBar);
    }

    public final TextView createTextView(Context context2, int id) {
        TextView textView = new TextView(context2);
        textView.setId(id);
        // Centred white 14sp text, wrap width and full height, vertically centred in the bar.
        textView.setGravity(17);
        textView.setTextColor(-1);
        textView.setTextSize(14.0f);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
        ((LayoutParams) textView.getLayoutParams()).addRule(15);
        return textView;
    }
}
