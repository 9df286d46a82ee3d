/*
 * When run, parses the key into the activity with ManbingListActivity.parseList, then calls
 * setupList, in that order.
 */
package app.yst.ui;

import com.solvotra.yst.ManbingListActivity;

public class ManbingListTask implements Runnable {
  public final ManbingListActivity activity;
  public final String key;

  public ManbingListTask(ManbingListActivity a, String k) {
    this.activity = a;
    this.key = k;
  }

  @Override
  public void run() {
    ManbingListActivity.parseList(this.activity, this.key);
    this.activity.setupList();
  }
}
