/*
 * Plays video in a VideoView that sizes itself to keep its target aspect ratio and shows or hides
 * two overlay views held in public fields. onVideoReady copies the video size from the MediaPlayer
 * into the target size and starts playback, and onMeasure then fits that target inside the space
 * the parent offers. As an OnTouchListener, it treats a release within tapSlop of the press as a
 * tap and calls toggleControls, which animates both overlays in or out together. Each time the
 * overlays are shown, a hide is scheduled five seconds later on the shared handler.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.VideoView;

import com.solvotra.yst.R;

import app.richtext.TextLinkUtil;

public class MovieView extends VideoView implements View.OnTouchListener{

	public Context context;

	/**
	 * Both must be non-null for toggleControls to do anything, and the visibility of topControls
	 * alone decides whether both hide or show.
	 */
	public View topControls;
	public View bottomControls;
	
	public Handler handler = new Handler();
	/**
	 * Runs toggleControls, which hides the controls if they are showing at that moment.
	 */
	public Runnable hideControlsTask = new Runnable() {
		
		@Override
		public void run() {
			toggleControls();
		}
	};
	public int videoWidth;
	public int videoHeight;
	public int screenWidth;
	public int screenHeight;
	public int targetWidth;
	public int targetHeight;
	
	/**
	 * 10dp converted to pixels once, at construction.
	 */
	public int tapSlop;
	
	public MovieView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		// The screen size is used only by restoreFullSize.
		screenWidth = TextLinkUtil.getScreenWidth(context);
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm =new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		
		tapSlop = TextLinkUtil.dipToPixel(this.context, 10);
		AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * If mp is null, the previously stored video size is kept as the target.
	 */
	public void onVideoReady(MediaPlayer mp) {
		setBackground(null);
		if (mp != null) {
			this.videoWidth = mp.getVideoWidth();
			this.videoHeight = mp.getVideoHeight();
		}
		targetWidth = this.videoWidth;
		targetHeight = this.videoHeight;
		start();
	}
	
	/**
	 * Sets the target to the full screen size, which onMeasure uses on its next pass.
	 */
	public void restoreFullSize() {
		targetWidth = screenWidth;
		targetHeight = screenHeight;
	}

	public void toggleControls() {
		if (topControls != null && bottomControls != null) {
			if (topControls.getVisibility() == View.VISIBLE) {
				topControls.clearAnimation();
				Animation leaveFromTop = AnimationUtils.loadAnimation(context, R.anim.leave_from_top);
				// The views become GONE only when the exit animation ends, so they stay visible
				// while sliding out.
				leaveFromTop.setAnimationListener(new EmptyAnimationListener() {
					public void onAnimationEnd(Animation animation) {
						topControls.setVisibility(View.GONE);
					}
				});
				topControls.startAnimation(leaveFromTop);
				bottomControls.clearAnimation();
				Animation leaveFromBottom = AnimationUtils.loadAnimation(context, R.anim.leave_from_bottom);
				leaveFromBottom.setAnimationListener(new EmptyAnimationListener() {
					public void onAnimationEnd(Animation animation) {
						bottomControls.setVisibility(View.GONE);
					}
				});
				bottomControls.startAnimation(leaveFromBottom);
			} else {
				// The view is made visible before animating so that the entry animation can be
				// seen.
				topControls.setVisibility(View.VISIBLE);
				topControls.clearAnimation();
				Animation entryFromTop = AnimationUtils.loadAnimation(context, R.anim.entry_from_top);
				topControls.startAnimation(entryFromTop);
				
				bottomControls.setVisibility(View.VISIBLE);
				bottomControls.clearAnimation();
				Animation entryFromBottom = AnimationUtils.loadAnimation(context, R.anim.entry_from_bottom);
				bottomControls.startAnimation(entryFromBottom);
				// schedule hiding the controls again
				handler.removeCallbacks(hideControlsTask);
				// Removing the pending task first keeps only one hide queued, so showing the
				// controls again restarts the five-second countdown.
				handler.postDelayed(hideControlsTask, 5000);
			}
		}
	}

	/**
	 * No-op listener, so the anonymous subclasses above override only onAnimationEnd.
	 */
	public class EmptyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the target for an unspecified spec and the parent's size
        // otherwise.
        int width = getDefaultSize(targetWidth, widthMeasureSpec);
        int height = getDefaultSize(targetHeight, heightMeasureSpec);
        if (targetWidth > 0 && targetHeight > 0 ) {
			// Cross-multiplying compares aspect ratios without division; e.g. a 1920x1080 target
			// in 1080x1920 gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607 and
			// width stays 1080. Equal ratios leave both values unchanged.
			if ( targetWidth * height  > width * targetHeight ) {
				height = width * targetHeight / targetWidth;
			} else if ( targetWidth * height  < width * targetHeight ) {
				width = height * targetWidth / targetHeight;
			} 
        }
        setMeasuredDimension(width, height);
    }
    
    /**
     * Press position, truncated to whole pixels, to compare with the release position.
     */
    public int touchDownX;
    public int touchDownY;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Both axes must move less than tapSlop, so a drag does not toggle the controls.
			if (Math.abs(event.getX() - touchDownX) < tapSlop && Math.abs(event.getY() - touchDownY) < tapSlop) {
				toggleControls();
			}
			break;
		}

		default: {
			break;
		}
		}


		// Returning true consumes every event, which keeps the rest of the gesture, including
		// ACTION_UP, coming to this listener.
		return true;
	}

}
