/*
 * Runs in the background and requests the wuqu detail, using the cached response's updateTime and
 * the activity's itemId. The reply is posted to the UI thread as WuquDetailPostTask with flag "1".
 */
package app.yst.ui;

import com.solvotra.yst.WuquDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class WuquDetailLoadTask implements Runnable {
   public final WuquDetailActivity activity;

   public WuquDetailLoadTask(WuquDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      WuquDetailActivity activity = this.activity;
      String result = AppUtil
              .httpGet("http://" + TextLinkUtil.host + "/getwuqu.aspx?type=2&updatetime="
                      + activity.cachedResponse.updateTime
                      + "&id=" + activity.itemId.toString());
      WuquDetailActivity activity2 = this.activity;
      // Unlike the other loaders here, the reply is posted even when it is null, so renderDetail
      // must cope with a null message.
      activity2.runOnUiThread(
              new WuquDetailPostTask(activity2, result, "1"));
   }
}
