package app.yst.ui;

import com.solvotra.yst.ZhongyiDetailActivity;

public class ZhongyiDetailTask implements Runnable {
  public final ZhongyiDetailActivity activity;

  public ZhongyiDetailTask(ZhongyiDetailActivity a) {
    this.activity = a;
  }

  @Override
  public void run() {
    // The URL string itself is passed on as the detail payload, along with flag "1".
    String url = "http://api.host.example" + "/getzhongyi.aspx?type=2&updatetime=" + this.activity.detailCache.updateTime + "&id=" + this.activity.detailId.toString() + "&var=1";
    this.activity.runOnUiThread(new ZhongyiDetailUpdateTask(this.activity, url, "1"));
  }
}
