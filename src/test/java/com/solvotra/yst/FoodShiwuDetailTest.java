/*
 * Walks one food detail, ShiwuDetailActivity for 山药, through its pager tabs, its history and
 * favourite records and the font-size dialog. It checks both the local databases and what reached
 * the ContentServer held in server. The login state changes partway through. start() leaves
 * TextLinkUtil.prefix empty, so the first favourite tap must start UserLoginActivity, and only
 * after prefix is set does the same tap save. has() scans a named server store for a row with two
 * matching fields, and waits on it cover uploads that land after the click returns.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.count;
import static com.solvotra.yst.FoodSteps.favourites;
import static com.solvotra.yst.FoodSteps.history;
import static com.solvotra.yst.FoodSteps.next;
import static com.solvotra.yst.FoodSteps.row;
import static com.solvotra.yst.FoodSteps.saved;
import static com.solvotra.yst.FoodSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.richtext.TextLinkUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.ContentServer;

/** A food's four tabs, history, favourite (login first) and font size. */
@RunWith(RobolectricTestRunner.class)
public class FoodShiwuDetailTest {
    /**
     * Set by StandIn.start() in setUp and read by has() to see what the app sent.
     */
    ContentServer server;

    @Before
    public void setUp() {
        FoodSteps.start();
        // FoodSteps.start() has already called StandIn.start(); calling it again here keeps the
        // ContentServer it returns.
        server = StandIn.start();
        // This stored tizhi is the value the 适合气虚质 line checked below repeats.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_login", 0).edit().putString("tizhi", "气虚质").commit();
    }

    @Test
    public void tabsHistoryFavouriteAndFontSize() throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShiwuDetailActivity.class)   // as FoodAdapter opens it
                .putExtra("Id", 12).putExtra("title", "山药").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final ShiwuDetailActivity food = Robolectric.buildActivity(ShiwuDetailActivity.class, open).setup().get();
        // Title and rv_shiliao are awaited together, so the later count of 1 is compared against a
        // list already known to be loaded.
        StandIn.waitFor(() -> text(food.getWindow().getDecorView(), R.id.txt_title).equals("山药")
                && count((RecyclerView) food.findViewById(R.id.rv_shiliao)) == 1);
        assertEquals("适合气虚质", text(food.getWindow().getDecorView(), R.id.txt_tztitle));
        assertEquals("性平，味甘，归脾经，肺经，肾经", text(food.getWindow().getDecorView(), R.id.tv_xwgj));
        assertEquals("选须毛多、断面雪白、黏液多的。", text(food.getWindow().getDecorView(), R.id.txt_xuangou).trim());
        // Type "1" marks foods in the history table; opening the detail wrote this row.
        assertTrue(saved(history(food), 12, "1"));

        ViewPager pager = food.findViewById(R.id.vp_content);
        pager.setCurrentItem(2);   // 营养成份
        StandIn.waitFor(() -> count((RecyclerView) food.findViewById(R.id.rv_main)) == 5);
        // Row 0 of the nutrient page shows its amount with the unit appended.
        assertEquals("57 千卡", text(row((RecyclerView) food.findViewById(R.id.rv_main), 0), R.id.tv_value));
        pager.setCurrentItem(3);   // 相关食谱 → a recipe
        StandIn.waitFor(() -> count((RecyclerView) food.findViewById(R.id.rv_maincp)) == 3);
        row((RecyclerView) food.findViewById(R.id.rv_maincp), 0).performClick();
        // next() builds CaipuDetailActivity from the intent the recipe row started, so caipuId is
        // read straight from that intent's extra.
        assertEquals(26, next(food, CaipuDetailActivity.class).caipuId.intValue());

        food.findViewById(R.id.othermenu2).performClick();   // favourite asks to log in first
        food.popupMenu.getContentView().findViewById(R.id.tv_sc).performClick();
        // getNextStartedActivity removes the intent it returns, so this check also clears the
        // login intent from the queue.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(food).getNextStartedActivity().getComponent().getClassName());
        // The first popup is dismissed so the next menu tap opens a new one, whose content view is
        // read below.
        food.popupMenu.dismiss();
        TextLinkUtil.prefix = "13800138000";
        food.findViewById(R.id.othermenu2).performClick();
        View menu = food.popupMenu.getContentView();
        menu.findViewById(R.id.tv_sc).performClick();
        // sc2 changing to 已收藏 is the in-menu sign that the save went through.
        assertEquals("已收藏", text(menu, R.id.sc2));
        assertTrue(saved(favourites(food), 12, "1"));
        // The upload may finish after the local save, so it is awaited rather than asserted
        // directly.
        StandIn.waitFor(() -> has(server, "user.favourites", "objid", "12", "type", "1"));

        menu.findViewById(R.id.tv_size).performClick();   // font size 21 → stored, sent, pages redrawn
        FoodSteps.chooseSize(R.id.group4);
        // start() sets TextLinkUtil.appId to 17; choosing group4 changes it to 21 and also stores
        // 21 under the size preference.
        assertEquals(21, TextLinkUtil.appId.intValue());
        assertEquals(21, food.getSharedPreferences("share_login", 0).getInt("size", 0));
        // The server's user row is matched by the phone value the test put into prefix.
        StandIn.waitFor(() -> has(server, "user.users", "phone", "13800138000", "ztsize", "21"));
        pager.setCurrentItem(0);
        // txt_memo sits on page 0, which is why the pager goes back there; px is 21sp converted
        // with scaledDensity.
        final float px = 21 * food.getResources().getDisplayMetrics().scaledDensity;
        StandIn.waitFor(() -> ((TextView) food.findViewById(R.id.txt_memo)).getTextSize() == px);
        for (int i = 0; i < 20; i++) {   // redrawn from the cache; a refresh with nothing new keeps the lists
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The single 食疗 row must survive the redraw and the quiet refresh.
        assertEquals(1, count((RecyclerView) food.findViewById(R.id.rv_shiliao)));
    }

    /**
     * Returns true as soon as one row has both fields equal. The known value is on the left of
     * equals, so a row missing a key yields false instead of a NullPointerException.
     */
    static boolean has(ContentServer server, String store, String k1, String v1, String k2, String v2) {
        for (Map<String, String> r : server.store(store).toArray(new Map[0])) {
            if (v1.equals(r.get(k1)) && v2.equals(r.get(k2))) return true;
        }
        return false;
    }
}
