/*
 * Gives every grid position a span of 1, so each item takes a single column; the activity passed
 * to the constructor is not kept.
 */
package app.yst.ui;

import android.support.v7.widget.GridLayoutManager;

import com.solvotra.yst.TabFirstActivity;

public class TabSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public TabSpanSizeLookup(TabFirstActivity activity) {
    }

    @Override
    public int getSpanSize(int position) {
        return 1;
    }
}
