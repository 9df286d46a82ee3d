/*
 * Drives the tea screens under Robolectric. The group buttons on ChaActivity rebuild its tabs, and
 * a popup list jumps the pager to one of them. A list row opens ChaDetailActivity, and the
 * detail's popup menu saves a favourite. Each test starts from FoodSteps.start(), which clears the
 * database helper instances and resets TextLinkUtil, then sets TextLinkUtil.prefix non-empty so
 * the favourite tap saves instead of opening the login screen. Lists fill after the screen is
 * built, so every check on loaded content comes after a StandIn.waitFor on that content.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tea groups, the jump-to-tab popup, the list, a tea's detail, favourite and refresh. */
@RunWith(RobolectricTestRunner.class)
public class FoodChaTest {
    @Before
    public void setUp() {
        FoodSteps.start();
        // Must come after start(), which empties prefix; with prefix empty the favourite tap
        // starts UserLoginActivity instead, as FoodShiwuDetailTest shows.
        TextLinkUtil.prefix = "13800138000";
    }

    @Test
    public void popupListDetailFavouriteAndRefresh() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById and performClick work at once.
        final ChaActivity home = Robolectric.buildActivity(ChaActivity.class).setup().get();
        final ViewPager pager = home.findViewById(R.id.vp_content);
        home.findViewById(R.id.ll5).performClick();   // group 清: 6 tabs
        assertEquals(6, home.tabLayout.getTabCount());
        home.findViewById(R.id.othermenu).performClick();   // jump to its second tab, 清肝平肝
        // Position 1 of the popup list is the second tab; row() lays the list out first so a
        // holder exists at that position.
        row((RecyclerView) home.popupWindow.getContentView().findViewById(R.id.recycle_view), 1).performClick();
        assertEquals(1, home.tabLayout.getSelectedTabPosition());
        // Until the page's fragment and adapter exist, shown() gives null and count() gives -1, so
        // the condition stays false instead of throwing.
        StandIn.waitFor(() -> count(shown(home, pager, R.id.rv_main)) == 1);
        View tea = row(shown(home, pager, R.id.rv_main), 0);
        assertEquals("枸杞菊花茶", text(tea, R.id.tv_title));
        assertEquals("清肝明目 适合用眼过度、目赤干涩者。", text(tea, R.id.tv_shicai));
        tea.performClick();
        // next() builds the detail from the intent the row click started, so the Id it opens with
        // is whatever the list row put in that intent.
        final ChaDetailActivity cha = next(home, ChaDetailActivity.class);
        StandIn.waitFor(() -> text(cha.getWindow().getDecorView(), R.id.tv_title).equals("枸杞菊花茶"));
        assertEquals("适合用眼过度、目赤干涩者。", text(cha.getWindow().getDecorView(), R.id.txt_zuoyong));
        assertEquals(View.GONE, cha.findViewById(R.id.txt_chuchu1).getVisibility());   // no 出处
        // Opening the detail is enough to write a history row for id 602 with type "3", the type
        // these tests use for teas; foods use "1".
        assertTrue(saved(history(cha), 602, "3"));
        cha.findViewById(R.id.othermenu2).performClick();
        // The 收藏 item tv_sc lives in the popup's content view, not in the activity's views.
        cha.popupMenu.getContentView().findViewById(R.id.tv_sc).performClick();
        // Same id and type as the history row above, but read from the favourites database.
        assertTrue(saved(favourites(cha), 602, "3"));

        // an old cached copy is refreshed with what changed on the server since
        InfoDbHelper.instance.database.execSQL("update info set memo=?, updatetime='2026-01-01 00:00:00' where url=?", new Object[]{
                "{\"count\":1,\"Table\":[{\"title\":\"旧茶名\",\"yuanliao\":\"\",\"zcykey\":\"\",\"zcykeyid\":\"\",\"fangfa\":\"\","
                        + "\"gongxiao\":\"\",\"zuoyong\":\"\",\"chuchu\":\"\"}]}", "/getcha.aspx?type=2&id=602"});
        // The update above puts a placeholder title and an older updatetime on the cached row for
        // this request path. The wait therefore needs two things: the stored memo must hold the
        // server's title again, and the reopened screen must show it. Together they prove the
        // refresh rewrote the cache and redrew the view.
        Intent again = new Intent(home, ChaDetailActivity.class).putExtra("Id", 602);
        final ChaDetailActivity cached = Robolectric.buildActivity(ChaDetailActivity.class, again).setup().get();
        StandIn.waitFor(() -> InfoDbHelper.instance.getMemoByUrl("/getcha.aspx?type=2&id=602").contains("枸杞菊花茶")
                && text(cached.getWindow().getDecorView(), R.id.tv_title).equals("枸杞菊花茶"));
    }

    @Test
    public void fontSizeResizesTheSource() {
        // Opens tea 601 straight from an intent instead of going through the list.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChaDetailActivity.class).putExtra("Id", 601);
        final ChaDetailActivity cha = Robolectric.buildActivity(ChaDetailActivity.class, intent).setup().get();
        final TextView chuchu = cha.findViewById(R.id.txt_chuchu);
        // Waiting for the source text makes sure txt_chuchu has been filled before its size is
        // changed.
        StandIn.waitFor(() -> chuchu.getText().toString().equals("《本草纲目》"));
        cha.findViewById(R.id.othermenu2).performClick();
        cha.popupMenu.getContentView().findViewById(R.id.tv_size).performClick();
        // group4 is the radio button that the check below expects to map to 21sp.
        FoodSteps.chooseSize(R.id.group4);
        // getTextSize returns pixels, so 21sp is converted with scaledDensity; the 0.01 tolerance
        // absorbs float rounding.
        assertEquals(21 * cha.getResources().getDisplayMetrics().scaledDensity, chuchu.getTextSize(), 0.01f);
    }
}
