/*
 * Runs on the UI thread and passes the reply and flag to WuquDetailActivity.renderDetail; the
 * message is null when WuquDetailLoadTask got no answer.
 */
package app.yst.ui;

import com.solvotra.yst.WuquDetailActivity;

public class WuquDetailPostTask implements Runnable {
   public final String message;
   public final String flag;
   public final WuquDetailActivity activity;

   public WuquDetailPostTask(WuquDetailActivity activity, String message, String flag) {
      this.activity = activity;
      this.message = message;
      this.flag = flag;
   }

   @Override
   public void run() {
      WuquDetailActivity.renderDetail(this.activity, this.message, this.flag);
   }
}
