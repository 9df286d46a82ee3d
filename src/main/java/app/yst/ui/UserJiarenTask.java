/*
 * When run, parses the key into the activity with UserJiarenActivity.parseJiarenList, then calls
 * setupRecyclerView, in that order.
 */
package app.yst.ui;

import com.solvotra.yst.UserJiarenActivity;

public class UserJiarenTask implements Runnable {
  public final UserJiarenActivity activity;
  public final String key;

  public UserJiarenTask(UserJiarenActivity a, String k) {
    this.activity = a;
    this.key = k;
  }

  @Override
  public void run() {
    UserJiarenActivity.parseJiarenList(this.activity, this.key);
    this.activity.setupRecyclerView();
  }
}
