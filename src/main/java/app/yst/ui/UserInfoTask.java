/*
 * Requests the URL from the activity's getWXURL1. A non-null reply is posted to the UI thread as a
 * UserInfoUpdateTask; a null reply shows a network error instead.
 */
package app.yst.ui;


import com.solvotra.yst.UserInfoActivity;
import app.util.AppUtil;

public class UserInfoTask implements Runnable {
  public final UserInfoActivity activity;

  public UserInfoTask(UserInfoActivity a) {
    this.activity = a;
  }

  @Override
  public void run() {
    String url = app.util.AppUtil.httpGet(this.activity.getWXURL1());
    if (url != null)
      this.activity.runOnUiThread(new UserInfoUpdateTask(this.activity, url));
    else {
      AppUtil.showNetworkError(this.activity);
    }
  }
}
