/*
 * Splits text on '^' and passes each piece, in order, to ManbingActivity.parseKinds.
 */
package app.yst.ui;

import com.solvotra.yst.ManbingActivity;

public class ManbingSplitLoadTask implements Runnable{
    public final ManbingActivity activity;
    public final String text;

    public ManbingSplitLoadTask(ManbingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // With no limit, trailing empty pieces are dropped: "a^b^" gives two calls, and "" still
        // gives one call with "".
        String[] kinds=this.text.split("\\^");
        for(String kind:kinds){
            ManbingActivity.parseKinds(this.activity,kind);
        }
    }
}
