/*
 * Runnable that, when run, passes the activity and key given at construction to
 * UserJiarenEditActivity.fillProfile.
 */
package app.yst.ui;

import com.solvotra.yst.UserJiarenEditActivity;

public class UserJiarenEditTask implements Runnable {
  public final UserJiarenEditActivity activity;
  public final String key;

  public UserJiarenEditTask(UserJiarenEditActivity a, String k) {
    this.activity = a;
    this.key = k;
  }

  @Override
  public void run() {
    UserJiarenEditActivity.fillProfile(this.activity, this.key);
  }
}
