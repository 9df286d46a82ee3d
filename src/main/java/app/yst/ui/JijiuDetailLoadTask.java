/*
 * Runs in the background and requests the jijiu item detail, using the cached detail's updateTime
 * and the activity's jijiuId. A non-null reply is posted to the UI thread as JijiuDetailLoadTask2
 * with flag "1".
 */
package app.yst.ui;

import com.solvotra.yst.JijiuDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class JijiuDetailLoadTask implements Runnable {

   public final JijiuDetailActivity activity;

   public JijiuDetailLoadTask(JijiuDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      JijiuDetailActivity activity = this.activity;
      String result = AppUtil.httpGet(new StringBuilder("http://")
                      .append(TextLinkUtil.host)
                      .append("/getjijiu.aspx?type=3&updatetime=")
                      .append(activity.cachedDetail.updateTime)
                      .append("&id=").append(activity.jijiuId.toString())
                      .append("&var=1")
                      .toString());
      // When the request yields null, nothing is posted and the activity keeps its cached content.
      if (result != null) {
         activity.runOnUiThread(
                 new JijiuDetailLoadTask2(activity, result, "1"));
      }
   }
}
