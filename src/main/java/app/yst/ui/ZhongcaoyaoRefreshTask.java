/*
 * Background refresh that DetailFragment starts after showing tab 0 from the cache. It requests
 * the item again with the cached updateTime. It posts ZhongcaoyaoDetailTask with flag "1" only if
 * an answer arrived and the fragment is still attached.
 */
package app.yst.ui;


import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class ZhongcaoyaoRefreshTask implements Runnable {
   public final DetailFragment fragment;

   public ZhongcaoyaoRefreshTask(DetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      DetailFragment fragment = this.fragment;
      // detailResult is read here; the fragment sets it before renderZhongcaoyao can start this
      // task.
      String next = new StringBuilder("http://")
                      .append(TextLinkUtil.host)
                      .append("/getzhongcaoyao.aspx?type=3&updatetime=")
                      .append(fragment.detailResult.updateTime)
                      .append("&id=").append(fragment.itemId)
                      .append("&var=1")
                      .toString();
      String json = AppUtil.httpGet(next);
      // The UI task receives the answer with flag "1", marking it as an update rather than the
      // first render.
      android.app.Activity activity = fragment.getActivity();
      // The activity is read after the request, because the fragment may have been detached while
      // the request was running.
      if (json != null && activity != null) {
         activity.runOnUiThread(
                 new ZhongcaoyaoDetailTask(fragment, json, "1"));
      }
   }
}
