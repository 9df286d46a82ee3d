/*
 * Holds a key and a value and, when run, passes both to JieqiActivity.fillSections; the caller
 * chooses the thread.
 */
package app.yst.ui;

import com.solvotra.yst.JieqiActivity;

public class JieqiLoadTask implements Runnable {
   public final String key;
   public final String value;
   public final JieqiActivity activity;

   public JieqiLoadTask(JieqiActivity activity, String key, String value) {
      this.activity = activity;
      this.key = key;
      this.value = value;
   }

   @Override
   public void run() {
      JieqiActivity.fillSections(this.activity, this.key, this.value);
   }
}
