/*
 * Passes the JSON and the activity to the static parseSongs, then calls setupList on the same
 * activity; YinyueLoadTask posts it to the UI thread.
 */
package app.yst.ui;

import com.solvotra.yst.YinyueDetailActivity;

public class YinyueShowTask implements Runnable {
    public final YinyueDetailActivity activity;
    public final String json;

    public YinyueShowTask(YinyueDetailActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        YinyueDetailActivity.parseSongs(this.activity, this.json);
        this.activity.setupList();
    }
}
