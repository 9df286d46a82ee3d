/*
 * Shows a login message as a long toast on UserLoginActivity, skipping the empty string and the
 * literal ok.
 */
package app.yst.ui;

import android.widget.Toast;

import com.solvotra.yst.UserLoginActivity;

// Runnable to show a toast message
public class LoginToastRunnable implements Runnable {
    public final UserLoginActivity activity;
    /**
     * Must not be null, since run calls equals on it.
     */
    public final String toastMessage;

    public LoginToastRunnable(UserLoginActivity activity, String toastMessage) {
        this.activity = activity;
        this.toastMessage = toastMessage;
    }

    @Override
    public void run() {
        // Only show toast if message is not empty or "ok"
        if (!toastMessage.equals("") && !toastMessage.equals("ok")) {
            Toast.makeText(activity.getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
        }
    }
}
