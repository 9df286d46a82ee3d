package app.yst.ui;

import android.support.v7.widget.GridLayoutManager;

import com.solvotra.yst.TabFirstActivity;

/**
 * Every grid item takes exactly one span.
 */
public class TabSpanSizeLookup extends GridLayoutManager.c_2 {
    public TabSpanSizeLookup(TabFirstActivity activity) {
    }

    @Override
    public int d(int position) {
        return 1;
    }
}
