package app.yst.ui;

import com.solvotra.yst.DaoyinDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

/**
 * Fetches the daoyin detail URL built from the cached update time and item id, then hands the
 * reply to DaoyinLoadTask2 on the UI thread.
 */
public class DaoyinUrlTask implements Runnable{
    public final DaoyinDetailActivity activity;
    public DaoyinUrlTask(DaoyinDetailActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        DaoyinDetailActivity activity=this.activity;
        String url=AppUtil.httpGet(new StringBuilder().append("http://").append(TextLinkUtil.host).append("/getdaoyin.aspx?type=1&updatetime=")
                .append(activity.cachedResult.updateTime).append("&id=").append(activity.itemId.toString()).append("&var=1").toString());
        activity.runOnUiThread(new DaoyinLoadTask2(activity,url));
    }
}
