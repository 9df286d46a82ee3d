/*
 * Runnable that, when run, hands the activity and key it was built with to
 * FankuiDetailActivity.showDetail; it keeps no other state.
 */
package app.yst.ui;

import com.solvotra.yst.FankuiDetailActivity;

public class FankuiDetailTask implements Runnable {
  public final FankuiDetailActivity activity;
  public final String key;

  public FankuiDetailTask(FankuiDetailActivity a, String key) {
    this.activity = a;
    this.key = key;
  }

  @Override
  public void run() {
    FankuiDetailActivity.showDetail(this.activity, this.key);
  }
}
