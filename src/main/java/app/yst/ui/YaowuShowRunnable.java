/*
 * Carries a Yaowu response and its flag to YaowuDetailActivity.populateDetail; YaowuSyncTask posts
 * it to the UI thread.
 */
package app.yst.ui;

import com.solvotra.yst.YaowuDetailActivity;

// Runnable to display the Yaowu data on the UI thread
public class YaowuShowRunnable implements Runnable {
    public final YaowuDetailActivity activity;
    /**
     * YaowuSyncTask fills this with the response text, not a URL.
     */
    public final String url;
    public final String flagVar;

    public YaowuShowRunnable(YaowuDetailActivity activity, String url, String flagVar) {
        this.activity = activity;
        this.url = url;
        this.flagVar = flagVar;
    }

    @Override
    public void run() {
        YaowuDetailActivity.populateDetail(activity, url, flagVar);
    }
}
