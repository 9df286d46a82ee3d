/*
 * Runnable that, when run, passes the activity, JSON text and flag given at construction to
 * ZhongyiDetailActivity.parseDetail; it keeps no other state.
 */
package app.yst.ui;

import com.solvotra.yst.ZhongyiDetailActivity;

public class ZhongyiDetailUpdateTask implements Runnable {
  public final ZhongyiDetailActivity activity;
  public final String json;
  public final String flag;

  public ZhongyiDetailUpdateTask(ZhongyiDetailActivity a, String json, String flag) {
    this.activity = a;
    this.json = json;
    this.flag = flag;
  }

  @Override
  public void run() {
    ZhongyiDetailActivity.parseDetail(this.activity, this.json, this.flag);
  }
}
