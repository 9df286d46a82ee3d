/*
 * When run, fills the activity from the key through XueweiListActivity.populateList, then calls
 * setupRecycler on it, in that order.
 */
package app.yst.ui;

import com.solvotra.yst.XueweiListActivity;

public class XueweiListTask implements Runnable {
  public final XueweiListActivity activity;
  public final String key;

  public XueweiListTask(XueweiListActivity a, String key) {
    this.activity = a;
    this.key = key;
  }

  @Override
  public void run() {
    XueweiListActivity.populateList(this.activity, this.key);
    this.activity.setupRecycler();
  }
}
