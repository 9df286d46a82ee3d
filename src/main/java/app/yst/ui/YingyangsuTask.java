/*
 * Splits nutrientText at each '^' and passes the pieces in order to
 * YingyangsuActivity.populateList; "a^^b" gives "a", "", "b", trailing empty pieces are dropped by
 * split, and an empty input still gives one empty piece.
 */
package app.yst.ui;

import com.solvotra.yst.YingyangsuActivity;

public class YingyangsuTask implements Runnable {
    public final YingyangsuActivity activity;
    public final String nutrientText;

    public YingyangsuTask(YingyangsuActivity activity, String nutrientText) {
        this.activity = activity;
        this.nutrientText = nutrientText;
    }

    @Override
    public void run() {
        String[] pieces = nutrientText.split("\\^");
        for (String piece : pieces) {
            YingyangsuActivity.populateList(activity, piece);
        }

    }
}
