/*
 * Starts a breathing phase on HuxiDetailActivity. It draws circles for exhaleSeconds, schedules a
 * HuxiTickRunnable one second later through a new Handler stored on the activity, and animates the
 * hint texts. For exercise 10 the tishi1 text names the left or right nostril, depending on
 * isActive. After the first round the earlier tishi2 hint slides up and fades out, and in every
 * case tishi1 slides in and fades in.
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

public class IntroAnimationTask implements Runnable {
    public final HuxiDetailActivity activity;

    public IntroAnimationTask(HuxiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.circles(activity.exhaleSeconds);
        // The activity's handler field is overwritten, so any Handler stored there before is no
        // longer reachable through it.
        activity.handler = new Handler();
        activity.handler.postDelayed(new HuxiTickRunnable(activity), 1000);
        final TextView tishi1 = (TextView) activity.findViewById(R.id.tishi1);
        Integer nostril = activity.exerciseId;
        // intValue() throws NullPointerException if exerciseId is null.
        if (nostril.intValue() == 10) {
            String tishi1Text;
            if (activity.isActive) {
                tishi1Text = "左鼻孔吸气\n腹胸部鼓起";
            } else {
                String string = "右鼻孔吸气\n腹胸部鼓起";
                tishi1Text = string;
            }
            tishi1.setText(tishi1Text);
        }
        // In round 1, tishi2 is left as it is.
        if (activity.currentRound.intValue() != 1) {
            TextView tishi2 = (TextView) activity.findViewById(R.id.tishi2);
            int duration = 500;
            float fromYDelta = -500.0f;
            float toYDelta = -600.0f;
            // The deltas are fromX, toX, fromY and toY in pixels, so tishi2 moves from 500 to 600
            // pixels above its layout position (100 pixels up) while fading from opaque to clear.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, fromYDelta, toYDelta);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(duration);
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            tishi2.startAnimation(animationSet);
        }
        // With fill-after, tishi1 keeps its end state: 500 pixels up and fully opaque.
        tishi1.setVisibility(View.VISIBLE);
        int duration1 = 500;
        float fromYDelta1 = -400.0f;
        float toYDelta1 = -500.0f;
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0.0f, 0.0f, fromYDelta1, toYDelta1);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet1 = new AnimationSet(true);
        animationSet1.setDuration(duration1);
        animationSet1.setFillAfter(true);
        animationSet1.addAnimation(translateAnimation1);
        animationSet1.addAnimation(alphaAnimation1);
        tishi1.startAnimation(animationSet1);
    }
}
