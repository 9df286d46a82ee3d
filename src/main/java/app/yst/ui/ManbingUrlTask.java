package app.yst.ui;

import com.solvotra.yst.ManbingDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

/**
 * Requests the manbing detail changed since the cached update time, then posts ManbingDetailTask
 * with the reply and flag "1" on the UI thread.
 */
public class ManbingUrlTask implements Runnable {
    public final ManbingDetailActivity activity;
    public ManbingUrlTask(ManbingDetailActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        ManbingDetailActivity activity=this.activity;
        String json=AppUtil.httpGet(new StringBuilder().append("http://").append(TextLinkUtil.host).append("/getmanbing.aspx?type=2&updatetime=")
                .append(activity.result.updateTime).append("&id=").append(activity.id.toString()).append("&var=1").toString());
        if (json != null) {
            activity.runOnUiThread(new ManbingDetailTask(activity,json,"1"));
        }
    }
}
