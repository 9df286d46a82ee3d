/*
 * Fetches a page through the activity and, when fromServer is false, saves it in httpHelper. It
 * then hands the page to XinlingSetupTask on the UI thread; a null fetch shows the network error
 * instead.
 */
package app.yst.ui;


import app.db.InfoDbHelper;
import app.util.AppUtil;

import com.solvotra.yst.XinlingActivity;

public class XinlingLoadTask implements Runnable{
    public final XinlingActivity activity;
    public XinlingLoadTask(XinlingActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        XinlingActivity activity=this.activity;
        String text=activity.fetchPage();
        if(text!=null){
            if(!activity.fromServer){
                InfoDbHelper db=activity.httpHelper;
                // The key comes from lastId: with lastId 3 the page is stored under
                // "/getxinling.aspx?page=3".
                db.saveInfo("/getxinling.aspx?page="+activity.lastId,text);
            }
            activity.runOnUiThread(new XinlingSetupTask(activity,text));
        }else{
            AppUtil.showNetworkError(activity);
        }
    }
}
