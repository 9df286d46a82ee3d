package app.yst.ui;

import com.solvotra.yst.YaowuDetailActivity;

// Task that builds the Yaowu request URL and hands it to the UI thread
public class YaowuSyncTask implements Runnable {
    public final YaowuDetailActivity activity;

    public YaowuSyncTask(YaowuDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Construct URL
        String requestUrl = "http://" + "service.example" + "/getyaowu.aspx?type=3&updatetime="
                + activity.cachedEntry.updateTime + "&id=" + activity.yaowuId.toString()
                + "&var=1";

        activity.runOnUiThread(new YaowuShowRunnable(activity, requestUrl, "1"));
    }
}
