/*
 * Carries a server reply to UserPhoneActivity.handleResult on the UI thread.
 */
package app.yst.ui;

import com.solvotra.yst.UserPhoneActivity;

public class UserPhoneShowRunnable implements Runnable {
    public final UserPhoneActivity activity;
    public final String text;
    public UserPhoneShowRunnable(UserPhoneActivity activity,String text){
        this.activity = activity;
        this.text = text;
    }

    public void run(){
        UserPhoneActivity.handleResult(activity,text);

    }

}
