/*
 * Covers the recipe screens end to end with the FoodSteps helpers for finding rows, reading text,
 * checking saved records and choosing a font size. The home pager holds tab fragments; the test
 * waits on the visible fragment's list, opens a recipe and checks the history record, the
 * ingredient links, the favourite and size menus, and a refresh of an aged cache row. The offline
 * test points the host at an unused port and checks that every fragment's refresh spinner has
 * stopped.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.count;
import static com.solvotra.yst.FoodSteps.favourites;
import static com.solvotra.yst.FoodSteps.history;
import static com.solvotra.yst.FoodSteps.next;
import static com.solvotra.yst.FoodSteps.row;
import static com.solvotra.yst.FoodSteps.saved;
import static com.solvotra.yst.FoodSteps.shown;
import static com.solvotra.yst.FoodSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;
import app.yst.ui.CaipuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Recipe groups and list, a recipe with linked words, favourite, font size, refresh of the cache. */
@RunWith(RobolectricTestRunner.class)
public class FoodCaipuTest {
    @Before
    public void setUp() {
        // prefix is set after FoodSteps.start, so it is in place before any screen opens and saves
        // a record.
        FoodSteps.start();
        TextLinkUtil.prefix = "13800138000";
    }

    @Test
    public void groupsListDetailFavouriteSizeAndRefresh() {
        final CaipuActivity home = Robolectric.buildActivity(CaipuActivity.class).setup().get();
        final ViewPager pager = home.findViewById(R.id.vp_content);
        assertEquals(30, home.tabLayout.getTabCount());   // group 1, first tab 滋阴补肾
        // shown finds the list in the pager's current page; the first tab must list exactly one
        // dish.
        StandIn.waitFor(() -> count(shown(home, pager, R.id.rv_main)) == 1);
        View dish = row(shown(home, pager, R.id.rv_main), 0);
        assertEquals("枸杞炒山药", text(dish, R.id.tv_title));
        dish.performClick();
        final CaipuDetailActivity recipe = next(home, CaipuDetailActivity.class);
        // The title is read through the decor view, since FoodSteps.text takes a View rather than
        // an activity.
        StandIn.waitFor(() -> text(recipe.getWindow().getDecorView(), R.id.tv_title).equals("枸杞炒山药"));
        // Just opening the recipe stores it in history under id 26 and "2".
        assertTrue(saved(history(recipe), 26, "2"));
        TextView shicai = recipe.findViewById(R.id.txt_shicai);
        ClickableSpan[] links = ((Spanned) shicai.getText()).getSpans(0, shicai.length(), ClickableSpan.class);
        assertEquals(2, links.length);   // 枸杞子 → herb, 山药 → food
        // The second span opens the food screen, whose title is the linked word.
        links[1].onClick(shicai);
        ShiwuDetailActivity food = next(recipe, ShiwuDetailActivity.class);
        assertEquals("山药", food.title);

        recipe.findViewById(R.id.othermenu2).performClick();
        View menu = recipe.popupMenu.getContentView();
        menu.findViewById(R.id.tv_sc).performClick();
        assertTrue(saved(favourites(recipe), 26, "2"));
        menu.findViewById(R.id.tv_size).performClick();
        // group3 is expected to mean 19 sp, compared in px after scaling by scaledDensity.
        FoodSteps.chooseSize(R.id.group3);
        assertEquals(19 * recipe.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) recipe.findViewById(R.id.txt_memo)).getTextSize(), 0.01);

        // an old cached copy is shown at once, then replaced by what changed on the server since
        InfoDbHelper.instance.database.execSQL("update info set memo=?, updatetime='2026-01-01 00:00:00' where url=?", new Object[]{
                "{\"count\":1,\"Table\":[{\"cptitle\":\"旧菜名\",\"shicai\":\"\",\"zcykey\":\"\",\"zcykeyid\":\"\",\"swkey\":\"\","
                        + "\"swkeyid\":\"\",\"memo\":\"\",\"gongxiao\":\"\"}]}", "/getcaipu.aspx?type=2&id=26"});
        // The second detail reuses the first recipe's intent, so it looks up the same URL whose
        // row was just made old with a placeholder title.
        final CaipuDetailActivity again = Robolectric.buildActivity(CaipuDetailActivity.class, recipe.getIntent()).setup().get();
        // The cache row is waited on first, to regain the server's recipe, and only then the
        // screen's title.
        StandIn.waitFor(() -> InfoDbHelper.instance.getMemoByUrl("/getcaipu.aspx?type=2&id=26").contains("枸杞炒山药"));
        StandIn.waitFor(() -> text(again.getWindow().getDecorView(), R.id.tv_title).equals("枸杞炒山药"));
    }

    @Test
    public void offlineListTellsAndStopsItsSpinner() {
        TextLinkUtil.host = "127.0.0.1:1";   // 没有服务的端口
        CaipuActivity home = Robolectric.buildActivity(CaipuActivity.class).setup().get();
        // The toast is the only sign that the load failed; after it, no fragment may still be
        // refreshing.
        StandIn.waitFor(() -> "网络无法连接".equals(ShadowToast.getTextOfLatestToast()));
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager is cast to CaipuFragment, so any other fragment type
            // there would fail the cast.
            assertFalse(((CaipuFragment) f).refreshLayout.isRefreshing());
        }
        StandIn.start();
    }
}
