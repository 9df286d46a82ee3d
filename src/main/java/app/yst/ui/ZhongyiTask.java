/*
 * Splits the stored text on '^' and calls ZhongyiActivity.parseCategoryList once for each piece,
 * in order. For example, "a^b" gives two calls.
 */
package app.yst.ui;

import com.solvotra.yst.ZhongyiActivity;

public class ZhongyiTask implements Runnable {
  public final ZhongyiActivity activity;
  public final String items;

  public ZhongyiTask(ZhongyiActivity activity, String items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public void run() {
    String[] entries = this.items.split("\\^");
    for (String e : entries)
      ZhongyiActivity.parseCategoryList(this.activity, e);
  }
}
