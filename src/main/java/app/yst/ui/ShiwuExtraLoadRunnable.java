package app.yst.ui;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class ShiwuExtraLoadRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public ShiwuExtraLoadRunnable(ShiwuDetailFragment controller) {
        this.controller = controller;
    }
    public void run(){
        // Sends the type 5 request. ShiwuListRunnable caches the result under the type 5 key when
        // the type is "1".
        String url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getshiwu.aspx?type=5&updatetime=" + controller.typeFiveResult.updateTime + "&id=" + controller.shiwuId + "&var=1");
        android.app.Activity activity = controller.getActivity();
        if (url != null && activity != null) {
            activity.runOnUiThread(new ShiwuListRunnable(controller,url,"1"));
        }
    }
}
