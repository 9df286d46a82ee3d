/*
 * Shows the server reply as a long toast on the application context.
 */
package app.yst.ui;

import android.widget.Toast;

import com.solvotra.yst.UserPhoneActivity;

public class UserPhoneToastRunnable implements Runnable {
    public final UserPhoneActivity activity;
    public final String text;
    public UserPhoneToastRunnable(UserPhoneActivity activity,String text){
        this.activity = activity;
        this.text = text;
    }
    public void run() {
        // An empty reply or "ok" shows nothing.
        if (!text.equals("") && !text.equals("ok")) {

            Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
