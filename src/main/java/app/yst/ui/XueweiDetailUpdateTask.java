/*
 * Runnable that, when run, hands the activity, JSON text and flag it was built with to
 * XueweiDetailActivity.populateDetail; it keeps no other state.
 */
package app.yst.ui;

import com.solvotra.yst.XueweiDetailActivity;

public class XueweiDetailUpdateTask implements Runnable {
  public final XueweiDetailActivity activity;
  public final String json;
  public final String flag;

  public XueweiDetailUpdateTask(XueweiDetailActivity a, String json, String flag) {
    this.activity = a;
    this.json = json;
    this.flag = flag;
  }

  @Override
  public void run() {
    XueweiDetailActivity.populateDetail(this.activity, this.json, this.flag);
  }
}
