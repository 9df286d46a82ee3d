/*
 * Runs in the background and asks the server for the daoyin list of the activity's current kind.
 * It passes the cached entry's updateTime with the request, and any non-null reply is posted to
 * the UI thread as a DaoyinPostTask with flag "1".
 */
package app.yst.ui;

import com.solvotra.yst.DaoyinDZActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class DaoyinLoadTask implements Runnable {

   public final DaoyinDZActivity activity;

   public DaoyinLoadTask(DaoyinDZActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      DaoyinDZActivity activity = this.activity;
      String result = AppUtil.httpGet(new StringBuilder("http://").append(TextLinkUtil.host).append("/getdaoyin.aspx?type=2&updatetime=")
              .append(activity.cacheEntry.updateTime)
              .append("&kind=").append(activity.title)
              .append("&var=1")
              .toString());
      DaoyinDZActivity activity2 = this.activity;
      // A null reply posts nothing, so the screen keeps the content it already shows.
      if (null != result) {
         activity2.runOnUiThread(
              new DaoyinPostTask(activity2, result, "1"));
      }
   }
}
