package app.yst.ui;

import com.solvotra.yst.DaoyinDetailActivity;

/**
 * Builds the daoyin detail URL from the cached update time and item id, then hands it to
 * DaoyinLoadTask2 on the UI thread.
 */
public class DaoyinUrlTask implements Runnable{
    public final DaoyinDetailActivity activity;
    public DaoyinUrlTask(DaoyinDetailActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        DaoyinDetailActivity activity=this.activity;
        String url=new StringBuilder().append("http://").append("host.example").append("/getdaoyin.aspx?type=1&updatetime=")
                .append(activity.cachedResult.updateTime).append("&id=").append(activity.itemId.toString()).append("&var=1").toString();
        activity.runOnUiThread(new DaoyinLoadTask2(activity,url));
    }
}
