/*
 * Gets the list JSON through the activity. If the reply did not come from the cache it is stored,
 * and then it is passed to WuquLoadTask2 on the UI thread; a null reply shows a network error
 * instead.
 */
package app.yst.ui;


import app.common.text.util.TextBuilder;
import app.db.InfoDbHelper;
import app.util.AppUtil;
import com.solvotra.yst.WuquActivity;

public class WuquLoadTask implements Runnable {
    public final WuquActivity activity;

    public WuquLoadTask(WuquActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WuquActivity wuqu = this.activity;
        String json = wuqu.fetchJson();
        if (json != null) {
            if (!wuqu.fromCache) {
                wuqu.helper.openDatabase();
                InfoDbHelper helper = wuqu.helper;
                StringBuilder path = TextBuilder.newBuilder("/getwuqu.aspx?type=1&page=");
                // appendPageAndSave receives the /getwuqu.aspx?type=1&page= prefix, the activity's
                // lastId, the opened helper and the JSON; the helper is opened just before and
                // closed just after this call.
                TextBuilder.appendPageAndSave(path, wuqu.lastId, helper, json);
                wuqu.helper.closeDatabase();
            }

            wuqu.runOnUiThread(new WuquLoadTask2(wuqu, json));
        } else {
            AppUtil.showNetworkError(wuqu);
        }

    }
}
