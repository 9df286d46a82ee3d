/*
 * Background job that fetches the user's feedback list. It builds a user id, requests the list
 * from getfankui.aspx on the host, and posts an ItemListUpdateTask carrying the reply to the UI
 * thread.
 */
package app.yst.ui;

import android.app.Activity;
import android.provider.Settings;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class FankuiSubmitTask implements Runnable {
  public final FeedbackFragment activity;

  public FankuiSubmitTask(FeedbackFragment a) {
    this.activity = a;
  }

  @Override
  public void run() {
    Activity act = this.activity.getActivity();
    if (TextLinkUtil.prefix.equals("") && act == null)
      return;
    // The id is TextLinkUtil.prefix when that is set, otherwise the device's ANDROID_ID. Only the
    // second case needs the activity, which is why the early return above requires an empty
    // prefix.
    String key = TextLinkUtil.prefix.equals("") ? Settings.Secure.getString(act.getContentResolver(), "android_id") : TextLinkUtil.prefix;

    String url = app.util.AppUtil.httpGet("http://" + TextLinkUtil.host + "/getfankui.aspx?type=2&userid=" + key);
    // A null response means the request failed; the toast is then posted to the UI thread.
    if (url != null) {
      act = this.activity.getActivity();
      if (act != null)
        act.runOnUiThread(new ItemListUpdateTask(this.activity, url));
    } else {
      act = this.activity.getActivity();
      if (act != null)
        AppUtil.showNetworkError(act);
    }
  }
}
