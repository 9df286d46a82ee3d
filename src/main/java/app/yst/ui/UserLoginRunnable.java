/*
 * Hands a login response text to UserLoginActivity.processLoginResult on whichever thread runs
 * this runnable.
 */
package app.yst.ui;

import com.solvotra.yst.UserLoginActivity;

// Runnable that passes the login response to the activity
public class UserLoginRunnable implements Runnable {
    public final UserLoginActivity activity;
    public final String responseText;

    public UserLoginRunnable(UserLoginActivity activity, String responseText) {
        this.activity = activity;
        this.responseText = responseText;
    }

    @Override
    public void run() {
        UserLoginActivity.processLoginResult(activity, responseText);
    }
}
