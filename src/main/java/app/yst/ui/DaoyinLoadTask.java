package app.yst.ui;

import com.solvotra.yst.DaoyinDZActivity;

import app.richtext.TextLinkUtil;
import c.b.h.a.s;

public class DaoyinLoadTask implements Runnable {

   public final DaoyinDZActivity activity;

   public DaoyinLoadTask(DaoyinDZActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      DaoyinDZActivity activity = this.activity;
      // updatetime comes from the cached entry, so the request can be limited to changes since
      // that time.
      String result = s.Q(new StringBuilder("http://").append(TextLinkUtil.host).append("/getdaoyin.aspx?type=2&updatetime=")
              .append(activity.cacheEntry.updateTime)
              .append("&kind=").append(activity.title)
              .append("&var=1")
              .toString());
      DaoyinDZActivity activity2 = this.activity;
      if (null != result) {
         activity2.runOnUiThread(
              new DaoyinPostTask(activity2, result, "1"));
      }
   }
}
