package app.yst.ui;

import com.solvotra.yst.ChaDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

public class ChaDetailLoadRunnable implements Runnable {
    public final ChaDetailActivity activity;
    public ChaDetailLoadRunnable(ChaDetailActivity activity) {
        this.activity = activity;
    }
    public void run(){
        ChaDetailActivity controller = activity;
        // Sends the type 2 request with the cached update time and chaId, posted as type "1".
        String url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getcha.aspx?type=2&updatetime=" + controller.cacheResult.updateTime + "&id=" + controller.chaId.toString() + "&var=1");
        controller.runOnUiThread(new ChaDetailShowRunnable(controller,url,"1"));
    }
}
