/*
 * Carries a Shichen response and its flag to ShichenActivity.populateTables; ShichenSyncTask posts
 * it to the UI thread.
 */
package app.yst.ui;

import com.solvotra.yst.ShichenActivity;

// Runnable to display the Shichen data on the UI thread
public class ShichenShowRunnable implements Runnable {
    public final ShichenActivity activity;
    /**
     * ShichenSyncTask fills this with the response text, not a URL.
     */
    public final String url;
    public final String flagVar;

    public ShichenShowRunnable(ShichenActivity activity, String url, String flagVar) {
        this.activity = activity;
        this.url = url;
        this.flagVar = flagVar;
    }

    @Override
    public void run() {
        ShichenActivity.populateTables(activity, url, flagVar);
    }
}
