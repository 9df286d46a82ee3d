/*
 * Runnable that, when run, calls ManbingDetailActivity.parseDetail with the activity, key and
 * value captured at construction; it keeps no other state.
 */
package app.yst.ui;

import com.solvotra.yst.ManbingDetailActivity;

public class ManbingDetailTask implements Runnable {
  public final ManbingDetailActivity activity;
  public final String key;
  public final String value;

  public ManbingDetailTask(ManbingDetailActivity a, String k, String v) {
    this.activity = a;
    this.key = k;
    this.value = v;
  }

  @Override
  public void run() {
    ManbingDetailActivity.parseDetail(this.activity, this.key, this.value);
  }
}
