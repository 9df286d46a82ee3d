/*
 * Carries a reply and its type to the UI thread, where JibingDetailActivity.showDetail displays
 * them.
 */
package app.yst.ui;

import com.solvotra.yst.JibingDetailActivity;

public class JibingDetailShowRunnable implements Runnable {
    public final JibingDetailActivity activity;
    public final  String text;
    public final String type;
    public JibingDetailShowRunnable(JibingDetailActivity activity, String text, String type) {
        this.activity = activity;
        this.text=text;
        this.type=type;
    }
    public void run(){
        JibingDetailActivity.showDetail(activity,text,type);
    }

}
