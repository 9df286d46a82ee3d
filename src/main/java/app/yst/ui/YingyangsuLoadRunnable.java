package app.yst.ui;

import com.solvotra.yst.YingyangsudetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class YingyangsuLoadRunnable implements Runnable {
    public final YingyangsudetailActivity activity;
    public YingyangsuLoadRunnable(YingyangsudetailActivity activity) {
        this.activity = activity;
    }
    public void run(){
        YingyangsudetailActivity controller = activity;
        // Sends the type 3 request with the cached update time and record id, posted as type "1".
        // toString throws if recordId is null.
        String url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getyingyangsu.aspx?type=3&updatetime=" + controller.result.updateTime + "&id=" + controller.recordId.toString() + "&var=1");
        controller.runOnUiThread(new YingyangsuShowRunnable(controller,url,"1"));
    }
}
