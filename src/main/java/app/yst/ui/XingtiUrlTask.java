package app.yst.ui;

import com.solvotra.yst.XingtiDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

/**
 * Fetches the xingti URL built from the cached update time and kind, then posts XingtiLoadTask
 * with the reply and type "1" to the UI thread.
 */
public class XingtiUrlTask implements Runnable{
    public final XingtiDetailActivity activity;
    public XingtiUrlTask(XingtiDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        XingtiDetailActivity activity=this.activity;
        String xturi= AppUtil.httpGet(new StringBuilder().append("http://").append(TextLinkUtil.host)
                .append("/getxingti.aspx?updatetime=").append(activity.cachedResponse.updateTime)
                .append("&id=").append(activity.kind.toString()).append("&var=1").toString());
        final String ht=xturi;
        final String utype="1";
        activity.runOnUiThread(new XingtiLoadTask(activity,ht,utype));
    }
}
