/*
 * Runs in the background and fetches article JSON through requestArticleJson. A non-null reply
 * that did not come with fromNetwork set is saved to the loader's cache, and then
 * TabThirdSetupTask is posted to the UI thread. A null reply shows the network error instead.
 */
package app.yst.ui;


import com.solvotra.yst.TabThirdActivity;
import app.util.AppUtil;

public class TabThirdLoadTask implements Runnable {

   public final TabThirdActivity activity;

   public TabThirdLoadTask(TabThirdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      TabThirdActivity activity = this.activity;
      String var = activity.requestArticleJson();
      TabThirdActivity activity2 = this.activity;
      if (null != var) {
         if (!activity2.fromNetwork) {
            // The database is opened only around this single write; for lastId 3 the key is
            // /getarticle.aspx?type=1&page=3.
            activity2.loader.openDatabase();
            activity2.loader.saveInfo(
                    "/getarticle.aspx?type=1&page=" + activity2.lastId, var);
            activity2.loader.closeDatabase();
         }
         activity2.runOnUiThread(
            new TabThirdSetupTask(activity2, var));
      } else {
          AppUtil.showNetworkError(activity2);
      }
   }

}
