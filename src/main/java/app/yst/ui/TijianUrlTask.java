package app.yst.ui;

import com.solvotra.yst.TijianDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

/**
 * Requests the tijian detail changed since the cached update time, then posts TijianLoadTask
 * with the reply and flag "1" on the UI thread.
 */
public class TijianUrlTask implements Runnable {
    public final TijianDetailActivity activity;
    public TijianUrlTask(TijianDetailActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        TijianDetailActivity activity=this.activity;
        String dburl=AppUtil.httpGet(new StringBuilder().append("http://").append(TextLinkUtil.host)
                .append("/gettijian.aspx?type=3&updatetime=")
                .append(activity.cacheEntry.updateTime).append("&id=")
                .append(activity.detailId.toString()).append("&var=1").toString());
        final String tjtype="1";
        if (dburl != null) {
            activity.runOnUiThread(new TijianLoadTask(activity,dburl,tjtype));
        }
    }
}
