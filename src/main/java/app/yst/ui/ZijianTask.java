/*
 * Splits the stored text on '^' and passes each piece, in order, to ZijianActivity.parseList. An
 * empty text still gives one call with an empty string.
 */
package app.yst.ui;

import com.solvotra.yst.ZijianActivity;

public class ZijianTask implements Runnable {
  public final ZijianActivity activity;
  public final String items;

  public ZijianTask(ZijianActivity activity, String items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public void run() {
    String[] entries = this.items.split("\\^");
    for (String e : entries)
      ZijianActivity.parseList(this.activity, e);
  }
}
