/*
 * CountDownTimer that shows the remaining time of a HuxiDetailActivity session on countdownLabel
 * as mm:ss, ending on 00:00.
 */
package app.yst.ui;

import android.os.CountDownTimer;

import com.solvotra.yst.HuxiDetailActivity;

// A timer to manage the countdown
public class HuxiCountdownTimer extends CountDownTimer {
    public final HuxiDetailActivity activity;

    public HuxiCountdownTimer(HuxiDetailActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Update the countdown label as mm:ss
        long totalSeconds = millisUntilFinished / 1000L;
        int minutes = (int) (totalSeconds / 60L);
        int seconds = (int) (totalSeconds % 60L);
        String text;
        if (minutes < 10) {
            if (seconds >= 10) {
                text = "0" + minutes + ":" + seconds;
            } else {
                text = "0" + minutes + ":0" + seconds;
            }
        } else if (seconds >= 10) {
            text = minutes + ":" + seconds;
        } else {
            text = minutes + ":0" + seconds;
        }
        activity.countdownLabel.setText(text);
    }

    @Override
    public void onFinish() {
        // Timer finished, show 00:00
        activity.countdownLabel.setText("00:00");
    }
}
