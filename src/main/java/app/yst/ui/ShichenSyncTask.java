/*
 * Requests Shichen data newer than the cached updateTime, for the kind named by shichenName. A
 * non-null reply is passed to the UI thread through ShichenShowRunnable with flag 1.
 */
package app.yst.ui;

import com.solvotra.yst.ShichenActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

// Task that asks for newer Shichen data and hands the answer to the UI thread
public class ShichenSyncTask implements Runnable {
    public final ShichenActivity activity;

    public ShichenSyncTask(ShichenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Construct URL
        String requestUrl = "http://" + TextLinkUtil.host
                + "/getjieqi.aspx?updatetime=" + activity.cacheEntry.updateTime
                + "&kind=" + activity.shichenName
                + "&var=1";

        // A null result posts nothing, so the screen is left as it was.
        String result = AppUtil.httpGet(requestUrl);
        if (result != null)
            activity.runOnUiThread(new ShichenShowRunnable(activity, result, "1"));
    }
}
