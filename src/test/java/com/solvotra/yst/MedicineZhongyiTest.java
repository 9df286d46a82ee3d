/*
 * Drives the TCM knowledge screens through the local ContentServer that setUp prepares.
 * ZhongyiActivity fills several index grids on worker threads, so the test polls with
 * StandIn.waitFor before checking row counts and span counts. Tapping the second rv_main row
 * starts ZhongyiDetailActivity. The test follows that activity, checks its title, body and history
 * entry, and then hands it to MedicineSteps for the favourite and font-size checks.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.count;
import static com.solvotra.yst.FoodSteps.next;
import static com.solvotra.yst.FoodSteps.row;
import static com.solvotra.yst.FoodSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The TCM knowledge index and an article. */
@RunWith(RobolectricTestRunner.class)
public class MedicineZhongyiTest {
    @Before
    public void setUp() {
        FoodSteps.start();
    }

    @Test
    public void indexGridsAndArticle() {
        final ZhongyiActivity home = Robolectric.buildActivity(ZhongyiActivity.class).setup().get();
        final RecyclerView yinyang = home.findViewById(R.id.rv_main);
        final RecyclerView other = home.findViewById(R.id.rv_main11);
        // The grids fill on worker threads, so this waits until rv_main has 2 rows and rv_main11
        // has 1. Only after that are the counts of the other grids stable enough to assert.
        StandIn.waitFor(() -> count(yinyang) == 2 && count(other) == 1);
        RecyclerView jinye = home.findViewById(R.id.rv_main5);
        assertEquals(1, count(jinye));
        // rv_main5 lays out in a single column, while rv_main below uses two.
        assertEquals(1, ((GridLayoutManager) jinye.getLayoutManager()).getSpanCount());
        assertEquals(2, ((GridLayoutManager) yinyang.getLayoutManager()).getSpanCount());

        // Row 1 is the second cell of the two-column yinyang grid, which is the entry titled 阴阳失调.
        View second = row(yinyang, 1);
        assertEquals("阴阳失调", text(second, R.id.tv_title));
        second.findViewById(R.id.ll_item).performClick();

        final ZhongyiDetailActivity article = next(home, ZhongyiDetailActivity.class);
        // The article loads asynchronously, so its title only matches after the looper has been
        // pumped. The body text is read only after that.
        StandIn.waitFor(() -> "阴阳失调".equals(text(article.getWindow().getDecorView(), R.id.tv_title)));
        assertTrue(text(article.getWindow().getDecorView(), R.id.richtext_view).contains("阴阳偏盛"));
        // inHistory gets the same arguments that favouriteAndSize gets below.
        assertTrue(MedicineSteps.inHistory(article, 702, "13"));

        MedicineSteps.favouriteAndSize(article, 702, "13", () -> article.popupMenu);
        // 21f is the body text size expected after favouriteAndSize has made its size choice; the
        // 0.01f delta absorbs float rounding.
        assertEquals(21f, ((TextView) article.findViewById(R.id.richtext_view)).getTextSize(), 0.01f);
    }
}
