/*
 * Runnable that hands activity, url and type to XingtiDetailActivity.renderDetail; XingtiUrlTask
 * posts it to the UI thread with the getxingti reply and type "1".
 */
package app.yst.ui;

import com.solvotra.yst.XingtiDetailActivity;

public class XingtiLoadTask implements Runnable{
    public final XingtiDetailActivity activity;
    public final String url;
    public final String type;
    public XingtiLoadTask(XingtiDetailActivity activity,String url,String type){
        this.activity=activity;
        this.url=url;
        this.type=type;
    }
    @Override
    public void run() {
        XingtiDetailActivity.renderDetail(this.activity,this.url,this.type);
    }
}
