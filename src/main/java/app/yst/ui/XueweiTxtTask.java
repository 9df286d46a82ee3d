/*
 * When run, passes the activity and key to XueweiTxtActivity.parseTableJson, then calls
 * initRecyclerView, in that order.
 */
package app.yst.ui;

import com.solvotra.yst.XueweiTxtActivity;

public class XueweiTxtTask implements Runnable {
  public final XueweiTxtActivity activity;
  public final String key;

  public XueweiTxtTask(XueweiTxtActivity a, String k) {
    this.activity = a;
    this.key = k;
  }

  @Override
  public void run() {
    XueweiTxtActivity.parseTableJson(this.activity, this.key);
    this.activity.initRecyclerView();
  }
}
