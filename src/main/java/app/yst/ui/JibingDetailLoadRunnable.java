package app.yst.ui;

import com.solvotra.yst.JibingDetailActivity;

public class JibingDetailLoadRunnable implements Runnable {
    public final JibingDetailActivity activity;
    public JibingDetailLoadRunnable(JibingDetailActivity activity) {
        this.activity = activity;
    }
    public void run(){
        JibingDetailActivity controller = activity;
        // Builds the type 3 request from the cached update time and id, posted as type "1".
        // toString throws if jibingId is null.
        String url = "http://data.example/getjibing.aspx?type=3&updatetime=" + controller.cacheResult.updateTime + "&id=" + controller.jibingId.toString() + "&var=1";
        controller.runOnUiThread(new JibingDetailShowRunnable(controller,url,"1"));
    }
}
