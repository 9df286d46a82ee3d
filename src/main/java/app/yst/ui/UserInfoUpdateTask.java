package app.yst.ui;

import com.solvotra.yst.UserInfoActivity;

/**
 * Runnable that forwards its activity and json to UserInfoActivity.handleWeixinBindResult when run.
 */
public class UserInfoUpdateTask implements Runnable {
  public final UserInfoActivity activity;
  public final String json;

  public UserInfoUpdateTask(UserInfoActivity a, String json) {
    this.activity = a;
    this.json = json;
  }

  @Override
  public void run() {
    UserInfoActivity.handleWeixinBindResult(this.activity, this.json);
  }
}
