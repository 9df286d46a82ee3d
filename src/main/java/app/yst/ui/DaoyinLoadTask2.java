/*
 * Runnable that hands its activity and string to DaoyinDetailActivity.loadDetail; DaoyinUrlTask
 * posts it to the UI thread with the HTTP reply as url.
 */
package app.yst.ui;

import com.solvotra.yst.DaoyinDetailActivity;

public class DaoyinLoadTask2 implements Runnable{
    public final DaoyinDetailActivity activity;
    public final String url;
    public DaoyinLoadTask2(DaoyinDetailActivity activity,String url){
        this.activity=activity;
        this.url=url;
    }
    @Override
    public void run() {
        DaoyinDetailActivity.loadDetail(this.activity,this.url);
    }
}
