/*
 * Counts down once per second on smsHandler: messages 4 while time remains, then 5.
 */
package app.yst.ui;

import com.solvotra.yst.UserPhoneActivity;

public class UserPhoneCountdownRunnable implements Runnable {
    public final UserPhoneActivity activity;
    public UserPhoneCountdownRunnable(UserPhoneActivity activity) {
        this.activity = activity;
    }
    public void run() {
        // Trace from 3: it becomes 2 and sends 4, then 1 and sends 4, then 0 and sends 5 with no
        // repost.
        activity.countdown--;
        if (activity.countdown <= 0) {
            activity.smsHandler.sendEmptyMessage(5);
        }else{
            activity.smsHandler.sendEmptyMessage(4);
            activity.smsHandler.postDelayed(this, 1000);
        }
    }
}
