package app.yst.ui;

import com.solvotra.yst.JibingDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class JibingDetailLoadRunnable implements Runnable {
    public final JibingDetailActivity activity;
    public JibingDetailLoadRunnable(JibingDetailActivity activity) {
        this.activity = activity;
    }
    public void run(){
        JibingDetailActivity controller = activity;
        // Requests what changed since the cached update time; the reply is posted as type "1".
        // toString throws if jibingId is null.
        String json = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getjibing.aspx?type=3&updatetime=" + controller.cacheEntry.updateTime + "&id=" + controller.jibingId.toString() + "&var=1");
        if (json != null) {
            controller.runOnUiThread(new JibingDetailShowRunnable(controller, json, "1"));
        }
    }
}
