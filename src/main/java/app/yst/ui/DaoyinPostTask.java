/*
 * Runs on the UI thread with a server reply. It passes the reply and the flag to
 * DaoyinDZActivity.parseList, then shows page 1 unless the reply is the empty-count JSON.
 */
package app.yst.ui;

import com.solvotra.yst.DaoyinDZActivity;

public class DaoyinPostTask implements Runnable {
   public final String message;
   public final String flag;
   public final DaoyinDZActivity activity;

   public DaoyinPostTask(DaoyinDZActivity activity, String message, String flag) {
      this.activity = activity;
      this.message = message;
      this.flag = flag;
   }

   @Override
   public void run() {
      DaoyinDZActivity.parseList(this.activity, this.message, this.flag);
      // This is an exact text match, so an empty result written with extra spaces would still lead
      // to showing page 1.
      if (!this.message.equals("{\"count\":0}")) {
         DaoyinDZActivity.showPage(this.activity, 1);
      }
   }
}
