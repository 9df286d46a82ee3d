/*
 * Counts down the inhale seconds on HuxiDetailActivity, once per second, by reposting itself
 * through a new Handler until the count reaches zero. At zero it either ends the exercise, when
 * initialRound equals roundTotal, or moves on to the next round.
 */
package app.yst.ui;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.solvotra.yst.HuxiDetailActivity;
import com.solvotra.yst.R;

public class CountdownTask implements Runnable {
    public final HuxiDetailActivity activity;

    public CountdownTask(HuxiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The counter is decremented before it is shown, so a start value of 4 shows 3, 2, 1, 0
        // over four runs.
        activity.initialInhaleSeconds -= 1;
        activity.countdownText.setText(String.valueOf(activity.initialInhaleSeconds));
        if (activity.initialInhaleSeconds > 0) {
            // Each tick stores a new Handler on the activity, replacing the one from the previous
            // tick.
            activity.handler = new Handler();
            activity.handler.postDelayed(new CountdownTask(activity), 1000);
        } else {
            // equals compares the boxed round values by value rather than by identity.
            if (activity.initialRound.equals(activity.roundTotal)) {
                activity.countdownText.setText("结束");
                activity.countdownText.setTextSize(40);
                TextView tishi2 = (TextView) activity.findViewById(R.id.tishi2);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setFillAfter(true);
                tishi2.startAnimation(alphaAnimation);
            } else {
                // This branch resets the inhale counter and shows exhaleSeconds, but it posts no
                // further task.
                activity.initialRound += 1;
                activity.countdownText.setText(String.valueOf(activity.exhaleSeconds));
                activity.initialInhaleSeconds = activity.inhaleSeconds;
            }
        }
    }
}
