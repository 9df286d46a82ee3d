/*
 * Background job that requests the detail for the activity's detailId, sending
 * detailCache.updateTime. A non-null reply is posted to the UI thread as a
 * ZhongyiDetailUpdateTask; a null reply is dropped without any message.
 */
package app.yst.ui;

import com.solvotra.yst.ZhongyiDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class ZhongyiDetailTask implements Runnable {
  public final ZhongyiDetailActivity activity;

  public ZhongyiDetailTask(ZhongyiDetailActivity a) {
    this.activity = a;
  }

  @Override
  public void run() {
    // The server's answer is passed on as the detail payload, along with flag "1".
    String url = "http://" + TextLinkUtil.host + "/getzhongyi.aspx?type=2&updatetime=" + this.activity.detailCache.updateTime + "&id=" + this.activity.detailId.toString() + "&var=1";
    String json = AppUtil.httpGet(url);
    if (json != null)
      this.activity.runOnUiThread(new ZhongyiDetailUpdateTask(this.activity, json, "1"));
  }
}
