/*
 * Moves the breathing exercise into its hold phase. It draws circles for holdSeconds, schedules a
 * HuxiCountdownRunnable one second later through a new Handler stored on the activity, and swaps
 * the hints. tishi1 slides from 500 to 600 pixels above its position and fades out. tishi3 is
 * shown, slides from 400 to 500 pixels up and fades in. Both animations take 500 ms and keep their
 * end state.
 */
package app.yst.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.solvotra.yst.HuxiDetailActivity;
import com.solvotra.yst.R;

public class ShowHintTask implements Runnable {
    public final HuxiDetailActivity activity;

    public ShowHintTask(HuxiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.circles(activity.holdSeconds);
        activity.handler = new Handler();
        activity.handler.postDelayed(new HuxiCountdownRunnable(activity), 1000);
        TextView tishi3 = (TextView) activity.findViewById(R.id.tishi3);
        // tishi3 is made visible before its fade-in starts, so the animation runs on a shown view.
        tishi3.setVisibility(View.VISIBLE);

        TextView tishi1 = (TextView) activity.findViewById(R.id.tishi1);
        int duration = 500;
        float fromYDelta = -500.0f;
        float toYDelta = -600.0f;
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0.0f, 0.0f, fromYDelta, toYDelta);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet1 = new AnimationSet(true);
        animationSet1.setDuration(duration);
        animationSet1.setFillAfter(true);
        animationSet1.addAnimation(translateAnimation1);
        animationSet1.addAnimation(alphaAnimation1);
        tishi1.startAnimation(animationSet1);

        int duration1 = 500;
        float fromYDelta2 = -400.0f;
        float toYDelta2 = -500.0f;
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, fromYDelta2, toYDelta2);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet2 = new AnimationSet(true);
        animationSet2.setDuration(duration1);
        animationSet2.setFillAfter(true);
        animationSet2.addAnimation(translateAnimation2);
        animationSet2.addAnimation(alphaAnimation2);
        tishi3.startAnimation(animationSet2);
    }
}
