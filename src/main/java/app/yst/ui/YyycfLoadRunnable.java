package app.yst.ui;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class YyycfLoadRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public YyycfLoadRunnable(ShiwuDetailFragment controller) {
        this.controller = controller;
    }
    public void run(){
        // Sends the request with the cached update time and shiwuId; the reply is posted as type
        // "1" to ParamParseTask.
        String url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getyycf.aspx?updatetime=" + controller.cfResult.updateTime + "&id=" + controller.shiwuId + "&var=1");
        android.app.Activity activity = controller.getActivity();
        if (url != null && activity != null) {
            activity.runOnUiThread(new ParamParseTask(controller,url,"1"));
        }
    }
}
