/*
 * Requests a Yaowu detail newer than the cached updateTime for the activity's yaowuId, using type
 * 3. A non-null reply goes to the UI thread through YaowuShowRunnable with flag 1.
 */
package app.yst.ui;

import com.solvotra.yst.YaowuDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

// Task that asks the server for an update of the Yaowu detail and hands it to the UI thread
public class YaowuSyncTask implements Runnable {
    public final YaowuDetailActivity activity;

    public YaowuSyncTask(YaowuDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Construct URL
        String requestUrl = "http://" + TextLinkUtil.host + "/getyaowu.aspx?type=3&updatetime="
                + activity.cachedEntry.updateTime + "&id=" + activity.yaowuId.toString()
                + "&var=1";
        String json = AppUtil.httpGet(requestUrl);

        // A null reply posts nothing, so the displayed detail stays as it was.
        if (json != null) {
            activity.runOnUiThread(new YaowuShowRunnable(activity, json, "1"));
        }
    }
}
