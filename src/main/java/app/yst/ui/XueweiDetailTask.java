package app.yst.ui;

import com.solvotra.yst.XueweiDetailActivity;

public class XueweiDetailTask implements Runnable {
  public final XueweiDetailActivity activity;

  public XueweiDetailTask(XueweiDetailActivity a) {
    this.activity = a;
  }

  @Override
  public void run() {
    // The URL string itself is passed on as the detail payload, along with flag "1".
    String url = "http://api.host.example" + "/getxuewei.aspx?type=2&updatetime=" + this.activity.fetchResult.updateTime + "&id=" + this.activity.detailId.toString() + "&var=1";
    this.activity.runOnUiThread(new XueweiDetailUpdateTask(this.activity, url, "1"));
  }
}
