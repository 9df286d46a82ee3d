/*
 * One tick of the exhale countdown: it decrements initialExhaleSeconds, shows it, and posts a new
 * instance a second later while the count stays positive. At zero it shows the next phase's length
 * and restores initialExhaleSeconds from exhaleSeconds for the next round.
 */
package app.yst.ui;

import android.os.Handler;

import com.solvotra.yst.HuxiDetailActivity;

// Runnable that ticks the exhale countdown once per second and updates the countdown text
public class HuxiTickRunnable implements Runnable {
    public final HuxiDetailActivity activity;

    public HuxiTickRunnable(HuxiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initialExhaleSeconds =
                Integer.valueOf(((Integer)activity.initialExhaleSeconds).intValue() - 1);
        activity.countdownText.setText(String.valueOf(activity.initialExhaleSeconds));

        // Each repost replaces activity.handler with a new Handler, so that field holds the latest
        // pending tick.
        if (((Integer)activity.initialExhaleSeconds).intValue() > 0) {
            (activity.handler = new Handler()).postDelayed(new HuxiTickRunnable(activity), 1000L);
            return;
        }

        // When holdSeconds is 0, the label skips the hold length and goes straight to
        // inhaleSeconds.
        if (((Integer)activity.holdSeconds).intValue() > 0) {
            activity.countdownText.setText(String.valueOf(activity.holdSeconds));
        } else {
            activity.countdownText.setText(String.valueOf(activity.inhaleSeconds));
        }

        activity.initialExhaleSeconds = activity.exhaleSeconds;
    }
}
