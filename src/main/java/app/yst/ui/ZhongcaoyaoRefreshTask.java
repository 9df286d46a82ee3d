package app.yst.ui;

import java.util.Objects;

import app.richtext.TextLinkUtil;

public class ZhongcaoyaoRefreshTask implements Runnable {
   public final DetailFragment fragment;

   public ZhongcaoyaoRefreshTask(DetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      DetailFragment fragment = this.fragment;
      // Asks for changes since the cached herb record's updateTime. It runs only when detailResult
      // came from the cache, so updateTime is present.
      String next = new StringBuilder("http://")
                      .append(TextLinkUtil.host)
                      .append("/getzhongcaoyao.aspx?type=3&updatetime=")
                      .append(fragment.detailResult.updateTime)
                      .append("&id=").append(fragment.itemId)
                      .append("&var=1")
                      .toString();
      // The UI task receives the URL text with flag "1", marking it as an update rather than the
      // first render.
      Objects.requireNonNull(fragment.d()).runOnUiThread(
              new ZhongcaoyaoDetailTask(fragment, next, "1"));
   }
}
