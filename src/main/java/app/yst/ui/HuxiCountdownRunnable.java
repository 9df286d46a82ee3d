/*
 * One tick of the hold-phase countdown on HuxiDetailActivity: it decrements initialHoldSeconds,
 * shows it, and posts a fresh instance one second later while the count stays positive. At zero it
 * shows the inhale length and restores initialHoldSeconds from holdSeconds for the next round.
 */
package app.yst.ui;

import android.os.Handler;

import com.solvotra.yst.HuxiDetailActivity;

// Runnable that ticks the hold countdown once per second
public class HuxiCountdownRunnable implements Runnable {
    public final HuxiDetailActivity activity;

    public HuxiCountdownRunnable(HuxiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initialHoldSeconds =
                Integer.valueOf(((Integer)activity.initialHoldSeconds).intValue() - 1);
        activity.countdownText.setText(String.valueOf(activity.initialHoldSeconds));

        // Starting from 3, the label reads 2, then 1, and then the 0 is at once replaced by
        // inhaleSeconds. Each repost stores a new Handler in activity.handler, so that field holds
        // the latest pending tick.
        if (((Integer)activity.initialHoldSeconds).intValue() > 0) {
            (activity.handler = new Handler()).postDelayed(new HuxiCountdownRunnable(activity), 1000L);
        } else {
            activity.countdownText.setText(String.valueOf(activity.inhaleSeconds));
            activity.initialHoldSeconds = activity.holdSeconds;
        }
    }
}
