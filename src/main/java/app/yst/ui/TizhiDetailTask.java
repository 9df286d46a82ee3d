/*
 * Runnable that, when run, calls TizhiDetailActivity.populate with the activity and key it was
 * built with; it keeps no other state.
 */
package app.yst.ui;

import com.solvotra.yst.TizhiDetailActivity;

public class TizhiDetailTask implements Runnable {
  public final TizhiDetailActivity activity;
  public final String key;

  public TizhiDetailTask(TizhiDetailActivity a, String key) {
    this.activity = a;
    this.key = key;
  }

  @Override
  public void run() {
    TizhiDetailActivity.populate(this.activity, this.key);
  }
}
