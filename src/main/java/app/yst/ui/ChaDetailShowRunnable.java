/*
 * Carries a reply and its type to the UI thread, where ChaDetailActivity.showDetail displays them.
 */
package app.yst.ui;

import com.solvotra.yst.ChaDetailActivity;

public class ChaDetailShowRunnable implements Runnable {
    public final ChaDetailActivity activity;
    public final  String text;
    public final String type;
    public ChaDetailShowRunnable(ChaDetailActivity activity, String text, String type) {
        this.activity = activity;
        this.text=text;
        this.type=type;
    }
    public void run(){
        ChaDetailActivity.showDetail(activity,text,type);
    }

}
