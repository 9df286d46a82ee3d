/*
 * An audio control bar built entirely in code: a play/pause button, elapsed time, a seek bar,
 * total time and a loop-mode button, placed with RelativeLayout rules. The shared media player in
 * MainApplication drives it. updateProgress copies the player's position, buffer, duration and
 * playing state into fields, and each layout pass turns those fields into the icon, the labels and
 * the bar's progress. Taps on the play button and seek-bar releases act on the player directly and
 * are also reported to an optional SeekPlaybackListener.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.AppUtil;

import com.solvotra.yst.MainApplication;
import com.solvotra.yst.R;

import app.richtext.TextLinkUtil;
import app.ui.widget.PlayModeClickListener;

public class AudioController extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
   public AudioController.SeekPlaybackListener seekListener;
   public MainApplication app;
   /**
    * Child ids are consecutive offsets from this value (play +0, elapsed +1, total +2, seek bar
    * +3, loop +4), so the layout rules can refer to sibling views.
    */
   public int baseId = 2133131248;
   public Context context;
   public int duration;
   public int margin;
   public ImageView playButton;
   public TextView currentTimeText;
   public SeekBar seekBar;
   public TextView totalTimeText;
   public ImageView loopButton;
   public int buttonSize;
   public int position = 0;
   public int buffer = 0;
   public boolean paused = false;

   public AudioController(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.duration = 0;
      this.context = context;
      this.margin = TextLinkUtil.dipToPixel(this.context, 10.0F);
      this.buttonSize = TextLinkUtil.dipToPixel(this.context, 40.0F);
      this.app = MainApplication.instance;
      this.playButton = new ImageView(this.context);
      LayoutParams playParams = new LayoutParams(this.buttonSize, this.buttonSize);
      // Rule 15 is CENTER_VERTICAL. The other numeric rules below are also RelativeLayout
      // constants: 11 aligns to the parent's right, 1 is right of, 0 is left of, and 13 centers in
      // the parent.
      playParams.addRule(15);
      this.playButton.setLayoutParams(playParams);
      this.playButton.setId(this.baseId);
      this.playButton.setOnClickListener(this);
      this.currentTimeText = this.createTimeView(this.context, this.baseId + 1);
      LayoutParams layoutParams = (LayoutParams)this.currentTimeText.getLayoutParams();
      layoutParams.setMargins(this.margin, 0, 0, 0);
      layoutParams.addRule(1, this.playButton.getId());
      this.currentTimeText.setLayoutParams(layoutParams);
      this.loopButton = new ImageView(this.context);
      LayoutParams loopParams = new LayoutParams(this.buttonSize, this.buttonSize);
      loopParams.addRule(11);
      this.loopButton.setLayoutParams(loopParams);
      this.loopButton.setId(this.baseId + 4);
      // The loop icon is chosen from the application's loginFlag once, at construction. The
      // PlayModeClickListener is given this controller.
      if (!this.app.loginFlag) {
         this.loopButton.setImageResource(R.drawable.xunhuan);
      } else {
         this.loopButton.setImageResource(R.drawable.chongfu);
      }

      this.loopButton.setOnClickListener(new PlayModeClickListener(this));
      this.totalTimeText = this.createTimeView(this.context, this.baseId + 2);
      LayoutParams timeParams = (LayoutParams)this.totalTimeText.getLayoutParams();
      timeParams.addRule(0, this.loopButton.getId());
      this.totalTimeText.setLayoutParams(timeParams);
      this.seekBar = new SeekBar(this.context);
      // The seek bar fills the width left between the elapsed-time label and the total-time label.
      // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
      LayoutParams seekBarParams = new LayoutParams(-1, -2);
      timeParams.setMargins(this.margin, 0, this.margin, 0);
      seekBarParams.addRule(13);
      seekBarParams.addRule(1, this.currentTimeText.getId());
      seekBarParams.addRule(0, this.totalTimeText.getId());
      this.seekBar.getThumb().setColorFilter(Color.parseColor("#09C593"), PorterDuff.Mode.SRC_ATOP);
      this.seekBar.setProgress(Color.parseColor("#09C593"));
      this.seekBar.setLayoutParams(seekBarParams);
      // Progress is a percentage from 0 to 100. onLayout and onStopTrackingTouch convert between
      // it and the player's position on this scale.
      this.seekBar.setMax(100);
      this.seekBar.setMinimumHeight(100);
      this.seekBar.setThumbOffset(0);
      this.seekBar.setId(this.baseId + 3);
      this.seekBar.setOnSeekBarChangeListener(this);
      // Added here as well, so that the first measure and layout give them their size; onLayout
      // only re-adds them after laying them out.
      this.addView(this.playButton);
      this.addView(this.currentTimeText);
      this.addView(this.totalTimeText);
      this.addView(this.loopButton);
      this.addView(this.seekBar);
   }

   /**
    * Position and duration are in the units the media player reports. Laying out again refreshes
    * the labels, the icon and the progress. The player is asked for the duration only once a track
    * is loaded (a token is held and no download runs); until then it is 0.
    */
   public void updateProgress(int position, int buffer) {
      this.duration = this.app.token != null && !this.app.loggedIn ? this.app.mediaPlayer.getDuration() : 0;
      this.position = position;
      this.buffer = buffer;
      this.paused = !this.app.mediaPlayer.isPlaying();
      this.invalidate();
      this.requestLayout();
   }

   public void onClick(View view) {
      if (view.getId() == this.playButton.getId()) {
         // Taps are ignored until updateProgress has seen a loaded track, because duration stays 0
         // until then.
         if (this.duration <= 0) {
            return;
         }

         if (this.app.mediaPlayer.isPlaying()) {
            this.app.mediaPlayer.pause();
            this.paused = true;
            if (this.seekListener != null) {
               this.seekListener.onPause();
            }
         } else {
            // When the position is 0 or within 500 of the end, a seek to 0 is reported to the
            // listener before the player starts.
            if (this.position == 0 || this.position > this.app.mediaPlayer.getDuration() - 500) {
               if (this.seekListener != null) {
                  this.seekListener.onSeek(0, 0);
               }
            }

            this.app.mediaPlayer.start();
            this.paused = false;
            if (this.seekListener != null) {
               this.seekListener.onPlay();
            }
         }
      }

      // The layout pass that follows swaps the play/pause icon to match the new state.
      this.invalidate();
      this.requestLayout();
   }

   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      this.removeAllViews();
      // The pause icon shows only when playback has moved past 0 and the player was playing at the
      // last update.
      if (this.position != 0 && !this.paused) {
         this.playButton.setImageResource(R.drawable.btn_pause);
      } else {
         this.playButton.setImageResource(R.drawable.btn_play);
      }

      this.currentTimeText.setText(AppUtil.formatMinutesSeconds(this.position));
      this.seekBar.setSecondaryProgress(this.buffer);
      this.totalTimeText.setText(AppUtil.formatMinutesSeconds(this.duration));
      if (this.duration == 0) {
         this.seekBar.setProgress(0);
      } else {
         // Example: position 30000 of a 120000 duration gives 30000 * 100 / 120000 = 25. The zero
         // check above keeps this from dividing by zero.
         this.seekBar.setProgress(this.position == 0 ? 0 : this.position * 100 / this.duration);
      }

      this.addView(this.playButton);
      this.addView(this.currentTimeText);
      this.addView(this.totalTimeText);
      this.addView(this.loopButton);
      this.addView(this.seekBar);
   }

   /**
    * Builds a time label that fills the bar's height, is centered vertically, and centers its text
    * (17 is Gravity.CENTER). Callers edit the returned layout params to add their margins and
    * rules.
    */
   public final TextView createTimeView(Context context, int id) {
      TextView view = new TextView(context);
      view.setId(id);
      view.setGravity(17);
      view.setTextSize(14.0F);
      LayoutParams params = new LayoutParams(-2, -1);
      params.addRule(15);
      view.setLayoutParams(params);
      return view;
   }

   public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
   }

   public void onStartTrackingTouch(SeekBar bar) {
   }

   public void onStopTrackingTouch(SeekBar bar) {
      // Converts the bar's percentage back to a player position: progress 50 of a 180000 duration
      // seeks to 90000. The listener receives the position the player reports after the seek,
      // along with the requested target.
      int target = bar.getProgress() * this.duration / 100;
      this.app.mediaPlayer.seekTo(target);
      if (this.seekListener != null) {
         this.seekListener.onSeek(this.app.mediaPlayer.getCurrentPosition(), target);
      }

   }

   public void setOnSeekChangeListener(AudioController.SeekPlaybackListener listener) {
      this.seekListener = listener;
   }

   /**
    * Callbacks for play, pause and seek actions started from this control. onSeek receives the
    * current position first and the target second.
    */
   public interface SeekPlaybackListener {
      void onPlay();

      void onPause();

      void onSeek(int current, int target);
   }
}
