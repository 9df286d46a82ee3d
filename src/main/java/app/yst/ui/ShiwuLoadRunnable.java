package app.yst.ui;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class ShiwuLoadRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public ShiwuLoadRunnable(ShiwuDetailFragment controller) {
        this.controller = controller;
    }
    public void run(){
        // Sends the type 2 request with the cached update time and id, posted as type "1".
        // Nothing is posted when the request failed or the fragment is detached.
        String url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getshiwu.aspx?type=2&updatetime=" + controller.typeTwoResult.updateTime + "&id=" + controller.shiwuId + "&var=1");
        android.app.Activity activity = controller.getActivity();
        if (url != null && activity != null) {
            activity.runOnUiThread(new ShiwuDisplayRunnable(controller,url,"1"));
        }
    }
}
