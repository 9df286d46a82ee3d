/*
 * Runnable that hands activity, url and flag to TijianDetailActivity.parseDetail; TijianUrlTask
 * posts it with the server reply and flag "1".
 */
package app.yst.ui;

import com.solvotra.yst.TijianDetailActivity;

public class TijianLoadTask implements Runnable{
    public final TijianDetailActivity activity;
    public final String url;
    public final String flag;
    public TijianLoadTask(TijianDetailActivity activity,String url,String flag){
        this.activity=activity;
        this.url=url;
        this.flag=flag;
    }
    @Override
    public void run() {
        TijianDetailActivity.parseDetail(this.activity,this.url,this.flag);
    }
}
