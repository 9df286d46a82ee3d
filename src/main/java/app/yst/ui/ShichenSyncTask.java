package app.yst.ui;

import com.solvotra.yst.ShichenActivity;

// Task that builds the Shichen request URL and hands it to the UI thread
public class ShichenSyncTask implements Runnable {
    public final ShichenActivity activity;

    public ShichenSyncTask(ShichenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Construct URL
        String requestUrl = "http://" + "service.example"
                + "/getjieqi.aspx?updatetime=" + activity.cacheEntry.updateTime
                + "&kind=" + activity.shichenName
                + "&var=1";

        activity.runOnUiThread(new ShichenShowRunnable(activity, requestUrl, "1"));
    }
}
