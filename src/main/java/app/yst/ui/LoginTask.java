/*
 * Runnable that asks the login activity for one of two URLs and passes it to handleResponse:
 * buildUserInfoUrl when useSecondary is false, and buildSocialLoginUrl when it is true.
 */
package app.yst.ui;

import com.solvotra.yst.UserLoginActivity;

public class LoginTask implements Runnable {

    public final Boolean useSecondary;
    public final UserLoginActivity activity;
    public LoginTask(UserLoginActivity activity, Boolean useSecondary) {
        this.activity = activity;
        this.useSecondary = useSecondary;
    }

    @Override
    public void run() {
        final String url;
        // useSecondary is unboxed here, so a null value throws NullPointerException.
        if (!this.useSecondary) {
            final UserLoginActivity activity1 = this.activity;
            url = activity1.buildUserInfoUrl();
            activity1.handleResponse(url);
        } else {
            url = this.activity.buildSocialLoginUrl();
            this.activity.handleResponse(url);
        }

    }
}
