/*
 * Checks the patent-medicine screens. YaowuActivity loads four kind tabs, its menu grid jumps to a
 * tab and closes, and the page shown lists that kind. A row opens YaowuDetailActivity, which is
 * checked for its texts, its history record, favouriting and text size. A second test gives the
 * detail screen a port with no listener and expects its loading dialog to close; FoodSteps.start
 * runs before each test.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.count;
import static com.solvotra.yst.FoodSteps.next;
import static com.solvotra.yst.FoodSteps.row;
import static com.solvotra.yst.FoodSteps.text;
import static com.solvotra.yst.MedicineSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.richtext.TextLinkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Patent medicines by kind, the jump-to-tab grid, and a medicine's detail. */
@RunWith(RobolectricTestRunner.class)
public class MedicineYaowuTest {
    @Before
    public void setUp() {
        FoodSteps.start();
    }

    @Test
    public void kindTabsListAndDetail() {
        final YaowuActivity home = Robolectric.buildActivity(YaowuActivity.class).setup().get();
        // The tabs appear only after loading, so the wait needs both the layout and all four tabs.
        StandIn.waitFor(() -> home.tabLayout != null && home.tabLayout.getTabCount() == 4);
        assertEquals("解表剂", home.tabLayout.getTabAt(0).getText().toString());

        home.findViewById(R.id.othermenu).performClick();
        RecyclerView grid = home.popupWindow.getContentView().findViewById(R.id.recycle_view);
        assertEquals(4, count(grid));
        // Tapping the third grid entry must select tab 2 and close the popup.
        row(grid, 2).findViewById(R.id.choice_text).performClick();
        assertEquals(2, home.tabLayout.getSelectedTabPosition());
        assertFalse(home.popupWindow.isShowing());

        final ViewPager pager = home.findViewById(R.id.vp_content);
        // The page's fragment and its two rows appear later, so both are waited on.
        StandIn.waitFor(() -> shown(home, pager) != null && count(shown(home, pager).findViewById(R.id.rv_main)) == 2);
        RecyclerView list = shown(home, pager).findViewById(R.id.rv_main);
        View first = row(list, 0);
        assertEquals("补中益气丸", text(first, R.id.tv_title));
        assertEquals("补益剂", text(first, R.id.tv_kind));
        first.findViewById(R.id.ll_item).performClick();

        final YaowuDetailActivity detail = next(home, YaowuDetailActivity.class);
        // The detail fills its fields after loading, so the wait is on the title.
        StandIn.waitFor(() -> "补中益气丸".equals(text(detail.getWindow().getDecorView(), R.id.tv_title)));
        assertTrue(((TextView) detail.findViewById(R.id.txt_chengfen)).getText().toString().startsWith("炙黄芪"));
        assertTrue(((TextView) detail.findViewById(R.id.txt_fenxi)).getText().toString().contains("升举清阳"));
        assertEquals(View.GONE, detail.findViewById(R.id.txt_jinji2).getVisibility());
        // Opening the detail records Id 104 under history type 5.
        assertTrue(MedicineSteps.inHistory(detail, 104, "5"));

        MedicineSteps.favouriteAndSize(detail, 104, "5", () -> detail.popupMenu);
        assertEquals(21f, ((TextView) detail.findViewById(R.id.txt_gongnent)).getTextSize(), 0.01f);
    }

    @Test
    public void loadingDialogClosesWhenTheServerCannotBeReached() throws Exception {
        // Binding port 0 takes a free port. Leaving the try block closes the socket, so nothing
        // listens there when the detail screen connects.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            TextLinkUtil.host = "127.0.0.1:" + free.getLocalPort();
        }
        Intent intent = new Intent().putExtra("Id", 104);
        Robolectric.buildActivity(YaowuDetailActivity.class, intent).setup();
        // The loading dialog is the latest dialog shown during setup.
        final Dialog loading = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> !loading.isShowing());
    }
}
