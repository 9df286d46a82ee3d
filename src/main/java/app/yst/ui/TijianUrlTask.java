package app.yst.ui;

import com.solvotra.yst.TijianDetailActivity;

/**
 * Builds the tijian detail URL from the cached update time and detail id, then posts
 * TijianLoadTask with flag "1" on the UI thread.
 */
public class TijianUrlTask implements Runnable {
    public final TijianDetailActivity activity;
    public TijianUrlTask(TijianDetailActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        TijianDetailActivity activity=this.activity;
        String dburl=new StringBuilder().append("http://").append("host.example")
                .append("/gettijian.aspx?type=3&updatetime=")
                .append(activity.cacheEntry.updateTime).append("&id=")
                .append(activity.detailId.toString()).append("&var=1").toString();
        final String tjtype="1";
        activity.runOnUiThread(new TijianLoadTask(activity,dburl,tjtype));
    }
}
