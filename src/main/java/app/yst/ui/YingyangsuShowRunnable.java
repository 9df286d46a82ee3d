/*
 * Carries the reply and its type to YingyangsudetailActivity.showContent on the UI thread.
 */
package app.yst.ui;

import com.solvotra.yst.YingyangsudetailActivity;

public class YingyangsuShowRunnable implements Runnable {
    public final YingyangsudetailActivity activity;
    public final String text;
    public final String type;

    public YingyangsuShowRunnable(YingyangsudetailActivity activity,String text,String type) {
        this.activity = activity;
        this.text = text;
        this.type = type;
    }
    public void run(){
        YingyangsudetailActivity.showContent(activity,text,type);

    }
}
