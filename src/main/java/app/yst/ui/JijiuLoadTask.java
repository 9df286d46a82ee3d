/*
 * Splits the items string on '^' and passes each piece, in order, to JijiuActivity.parseTable.
 */
package app.yst.ui;

import com.solvotra.yst.JijiuActivity;

public class JijiuLoadTask implements Runnable {
   public final String items;
   public final JijiuActivity activity;

   public JijiuLoadTask(JijiuActivity activity, String items) {
      this.activity = activity;
      this.items = items;
   }

   @Override
   public void run() {
      // String.split drops trailing empty pieces, so both "a^b" and "a^b^" give exactly two calls.
      for (String s : items.split("\\^")) {
         JijiuActivity.parseTable(activity, s);
      }
   }
}
