/*
 * Runs parseKindsAndIds on the activity with the JSON, then calls setupPager with the activity's
 * kinds and ids and the value 1.
 */
package app.yst.ui;

import com.solvotra.yst.ZhongcaoyaoActivity;

public class ZhongcaoyaoShowTask implements Runnable {
    public final ZhongcaoyaoActivity activity;
    public final String json;

    public ZhongcaoyaoShowTask(ZhongcaoyaoActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        // parseKindsAndIds has to fill kinds and ids before setupPager reads them.
        ZhongcaoyaoActivity.parseKindsAndIds(this.activity, this.json);
        ZhongcaoyaoActivity herbs = this.activity;
        ZhongcaoyaoActivity.setupPager(herbs, herbs.kinds, herbs.ids, 1);
    }
}
