/*
 * Opens YingyangsuActivity and checks its nutrient grids. It then taps 维生素C to open
 * YingyangsudetailActivity through FoodSteps.next(), and resizes that detail's RichText with the
 * group1 size choice.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.count;
import static com.solvotra.yst.FoodSteps.next;
import static com.solvotra.yst.FoodSteps.row;
import static com.solvotra.yst.FoodSteps.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.richtext.TextLinkUtil;
import com.solvotra.yst.util.RichText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nutrient grids, one nutrient's text and its font size. */
@RunWith(RobolectricTestRunner.class)
public class FoodYingyangsuTest {
    @Before
    public void setUp() {
        FoodSteps.start();
    }

    @Test
    public void gridsDetailAndFontSize() {
        final YingyangsuActivity home = Robolectric.buildActivity(YingyangsuActivity.class).setup().get();
        // Only rv_main4 is awaited; the other grids are counted directly after it.
        StandIn.waitFor(() -> count((RecyclerView) home.findViewById(R.id.rv_main4)) == 2);
        assertEquals(4, count((RecyclerView) home.findViewById(R.id.rv_main)));   // one grid per kind
        RecyclerView vitamins = home.findViewById(R.id.rv_main2);
        assertEquals(3, count(vitamins));
        // The vitamin grid's 3 items are laid out 4 to a row.
        assertEquals(4, ((GridLayoutManager) vitamins.getLayoutManager()).getSpanCount());
        View c = row(vitamins, 1);
        assertEquals("维生素C", text(c, R.id.tv_title));
        c.performClick();

        final YingyangsudetailActivity detail = next(home, YingyangsudetailActivity.class);
        final RichText memo = detail.findViewById(R.id.richtext_view);
        // The memo arrives after the detail is built, so the wait looks for a word from its text.
        StandIn.waitFor(() -> memo.getText().toString().contains("抗坏血酸"));
        assertEquals("维生素C", text(detail.getWindow().getDecorView(), R.id.tv_title));
        // On this screen othermenu2 opens the size dialog directly, with no popup item to tap
        // first, unlike the food and tea details.
        detail.findViewById(R.id.othermenu2).performClick();
        FoodSteps.chooseSize(R.id.group1);
        // group1 gives 15, where group4 gave 21 in the other tests, and appId holds the choice.
        assertEquals(15, TextLinkUtil.appId.intValue());
        assertEquals(15 * detail.getResources().getDisplayMetrics().scaledDensity, memo.getTextSize(), 0.01);
    }
}
