package app.yst.ui;

import com.solvotra.yst.XueweiDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class XueweiDetailTask implements Runnable {
  public final XueweiDetailActivity activity;

  public XueweiDetailTask(XueweiDetailActivity a) {
    this.activity = a;
  }

  @Override
  public void run() {
    // The reply to the URL is passed on as the detail payload, along with flag "1".
    String url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getxuewei.aspx?type=2&updatetime=" + this.activity.fetchResult.updateTime + "&id=" + this.activity.detailId.toString() + "&var=1");
    this.activity.runOnUiThread(new XueweiDetailUpdateTask(this.activity, url, "1"));
  }
}
