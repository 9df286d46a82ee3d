package app.yst.ui;

import com.solvotra.yst.ManbingDetailActivity;

/**
 * Builds the manbing detail URL from the cached update time and id, then posts ManbingDetailTask
 * with flag "1" on the UI thread.
 */
public class ManbingUrlTask implements Runnable {
    public final ManbingDetailActivity activity;
    public ManbingUrlTask(ManbingDetailActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        ManbingDetailActivity activity=this.activity;
        String url=new StringBuilder().append("http://").append("host.example").append("/getmanbing.aspx?type=2&updatetime=")
                .append(activity.result.updateTime).append("&id=").append(activity.id.toString()).append("&var=1").toString();
        activity.runOnUiThread(new ManbingDetailTask(activity,url,"1"));
    }
}
