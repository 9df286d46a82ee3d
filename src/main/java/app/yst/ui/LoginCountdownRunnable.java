/*
 * Per-second countdown for UserLoginActivity that decrements countdownSeconds. It sends message 4
 * to the activity's handler on each remaining tick and message 5 when the count reaches zero or
 * below.
 */
package app.yst.ui;

import com.solvotra.yst.UserLoginActivity;

// A runnable that counts down once per second
public class LoginCountdownRunnable implements Runnable {
    public final UserLoginActivity activity;

    public LoginCountdownRunnable(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdownSeconds--;
        if (activity.countdownSeconds <= 0) {
            // Countdown finished
            activity.handler.sendEmptyMessage(5);
        } else {
            // Continue countdown
            activity.handler.sendEmptyMessage(4);
            // The runnable reposts itself on the same handler, so removing it from that handler
            // stops the countdown.
            activity.handler.postDelayed(this, 1000);
        }
    }
}
