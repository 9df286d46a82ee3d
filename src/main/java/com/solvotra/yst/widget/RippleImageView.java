/*
 * Builds a RelativeLayout with three same-size ripple ImageViews stacked at its center and a white
 * "开始" TextView on top of them, 10 pixels larger in each direction. The constructor reads the
 * spacing and size from XML and adds the views through setLayout. It then builds one animation set
 * per ripple, which scales from 1x to 2x about the view's center while fading from full to 0.1
 * opacity. Each cycle takes three spacing intervals and repeats without end.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotra.yst.R;


public class RippleImageView extends RelativeLayout {
	public int spacingTime=700; 
	public AnimationSet[] rippleSets = new AnimationSet[3];
	public ImageView[] rippleViews = new ImageView[3];
	public TextView startButton;
	public float rippleWidth = 80;
	public float rippleHeight = 80;
	/**
	 * Messages 1 and 2 start the second and third ripple sets on rippleViews[1] and rippleViews[2].
	 */
	public Handler animHandler= new Handler() {
	    public void handleMessage(Message msg) {
	    	// Other message codes are ignored.
	    	switch(msg.what) {
	    	case 1:
	    		//启动第2组水波动画
				rippleViews[1].startAnimation(rippleSets[1]);
	    		break;
	    	case 2:
	    		//启动第3组水波动画
				rippleViews[2].startAnimation(rippleSets[2]);
	    		break;
	    	}
		}
	};
	public RippleImageView (Context context, AttributeSet attrs) {
		super(context,attrs);
		// Dimensions are read as pixels and converted back to dp, since setLayout passes them
		// through dpToPx.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custume_ripple_imageview);	
		// E.g. with density 2 and no attribute set, the width is 160px / 2 = 80dp, and setLayout
		// turns it back into 160px.
		float scale = context.getResources().getDisplayMetrics().density;
		
		// attribute indexes: 2 = spacing time, 1 = ripple width, 0 = ripple height
		spacingTime = a.getInt(2, 700);
		rippleWidth = a.getDimension(1, 80 * scale) / scale;
		rippleHeight = a.getDimension(0, 80 * scale) / scale;
		a.recycle();
		
		// The views are added before the animations are built, and the loop needs only the array
		// length, which is fixed at 3.
		setLayout(context);
		for(int i = 0;i<rippleViews.length;i++){
			rippleSets[i] = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,  
			    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,  
			    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// E.g. the default 700 ms gives a 2100 ms cycle.
			scaleAnimation.setDuration(spacingTime*3);
			// -1 is Animation.INFINITE.
			scaleAnimation.setRepeatCount(-1);
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.1f);
			alphaAnimation.setDuration(spacingTime*3);
			alphaAnimation.setRepeatCount(-1);
			
			rippleSets[i].addAnimation(scaleAnimation);
			rippleSets[i].addAnimation(alphaAnimation);			
		}

	}
	@SuppressWarnings("deprecation")
	private void setLayout(Context context){
		// One LayoutParams object serves all three ripples, so they share the same size and
		// centering.
		LayoutParams rparams =  new LayoutParams(dpToPx(context, rippleWidth), dpToPx(context, rippleHeight));
		rparams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		for(int i = 0 ;i<3 ;i++){
			rippleViews[i] = new ImageView(context);
			rippleViews[i].setImageResource(R.drawable.point_empty);
			this.addView(rippleViews[i], rparams);
		}
		// The +10 is in pixels and is added after the dp conversion.
		LayoutParams params =  new LayoutParams(dpToPx(context, rippleWidth)+10, dpToPx(context, rippleHeight)+10);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		startButton = new TextView(context);
		startButton.setText("开始");
		startButton.setTextSize(20);
		startButton.setGravity(Gravity.CENTER);
		startButton.setTextColor(Color.parseColor("#FFFFFF"));
		this.addView(startButton, params);
	}
	
	public static int dpToPx(Context context, float dpValue) {

        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 81dp at density
        // 1.5 is 121.5, stored as 122.
        return (int) (dpValue * scale + 0.5f);

    }


	
	
	public int getShow_spacing_time() {
		return spacingTime;
	}

	/**
	 * Only the field changes; the durations already set on the ripple sets stay as the constructor
	 * built them.
	 */
	public void setShow_spacing_time(int show_spacing_time) {
		this.spacingTime = show_spacing_time;
	}
}
