/*
 * Wraps the detail activity and a JSON string in a Runnable that, when run, passes the string to
 * the activity's json method.
 */
package app.yst.ui;

import com.solvotra.yst.WendaDetailActivity;

public class WendaOpenTask implements Runnable {
    public final WendaDetailActivity activity;
    public final String json;

    public WendaOpenTask(WendaDetailActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        this.activity.json(this.json);
    }
}
