/*
 * Exercises the food browser ShiwuActivity. Its facet buttons each rebuild the tab strip, and the
 * popup grid jumps the pager to a tab. The 功效 facet's popup adds a tab from a search, and the
 * person picker changes whose 体质 the lists follow. setUp stores a logged-in profile with 气虚质 and
 * adds one family member with 阴虚质, so the picker lists the user, that member and an add entry. Tab
 * counts are checked right after each click, while page contents are read through shown() and
 * awaited because they load later.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.count;
import static com.solvotra.yst.FoodSteps.row;
import static com.solvotra.yst.FoodSteps.shown;
import static com.solvotra.yst.FoodSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.db.JrDbHelper;
import app.list.FoodAdapter;
import app.richtext.TextLinkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browse foods by facet, the jump-to-tab popup, the 功效 search and the person picker. */
@RunWith(RobolectricTestRunner.class)
public class FoodShiwuTest {
    @Before
    public void setUp() {
        FoodSteps.start();
        Context app = RuntimeEnvironment.getApplication();
        // The tizhi 气虚质 stored here is what the 红枣 row later shows in tv_tztitle.
        app.getSharedPreferences("share_login", 0).edit().putString("nicheng", "小明").putString("tizhi", "气虚质").commit();
        TextLinkUtil.prefix = "13800138000";
        // The helper is opened, written and closed before ShiwuActivity is built, so the family
        // list already holds the row. Its name 妈妈 and 体质 阴虚质 become the picker's second entry.
        JrDbHelper family = JrDbHelper.getInstance(app, 1);
        family.openDatabase();
        family.saveJrInfo("", "妈妈", "", "阴虚质", "", "");
        family.closeDatabase();
    }

    @Test
    public void facetsPopupSearchAndPersonPicker() {
        final ShiwuActivity home = Robolectric.buildActivity(ShiwuActivity.class).setup().get();
        final ViewPager pager = home.findViewById(R.id.vp_content);
        // count >= 0 only needs the first page's list to have an adapter; the number of rows for
        // 当季 is not fixed.
        StandIn.waitFor(() -> count(shown(home, pager, R.id.rv_main)) >= 0);   // 当季
        // 10 tabs is the default facet; picking a person later brings the strip back to this
        // count.
        assertEquals(10, home.tabLayout.getTabCount());

        home.findViewById(R.id.othermenu).performClick();   // jump to 水果 through the popup grid
        // Grid position 1 is the second tab, 水果.
        row((RecyclerView) home.popupMenu.getContentView().findViewById(R.id.recycle_view), 1).performClick();
        assertEquals(1, home.tabLayout.getSelectedTabPosition());
        StandIn.waitFor(() -> count(shown(home, pager, R.id.rv_main)) == 1);
        View apple = row(shown(home, pager, R.id.rv_main), 0);
        assertEquals("苹果", text(apple, R.id.tv_title));
        assertEquals("生津止渴、润肺除烦、降血压、防治便秘", text(apple, R.id.tv_gongxiao));

        home.findViewById(R.id.ll5).performClick();   // 营养素: 热量 first, richest first
        assertEquals(30, home.tabLayout.getTabCount());
        StandIn.waitFor(() -> count(shown(home, pager, R.id.rv_main)) == 8);
        // Under 营养素, tv_gongxiao shows the nutrient amount per 100 g instead of the food's
        // effects.
        assertEquals("329 千卡 / 100克", text(row(shown(home, pager, R.id.rv_main), 0), R.id.tv_gongxiao));

        home.findViewById(R.id.ll4).performClick();   // 功效, then search one that has no tab
        assertEquals(33, home.tabLayout.getTabCount());
        home.findViewById(R.id.othermenu).performClick();
        View popup = home.popupMenu.getContentView();
        // The search bar ll is shown in this facet's popup.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll).getVisibility());
        ((EditText) popup.findViewById(R.id.search)).setText("安神");
        popup.findViewById(R.id.btns).performClick();
        // A searched 功效 without its own tab is appended, taking the count from 33 to 34, and
        // selected at index 33, the new last tab.
        assertEquals(34, home.tabLayout.getTabCount());
        assertEquals(33, home.tabLayout.getSelectedTabPosition());
        StandIn.waitFor(() -> count(shown(home, pager, R.id.rv_main)) == 2);
        View jujube = row(shown(home, pager, R.id.rv_main), 0);
        assertEquals("红枣", text(jujube, R.id.tv_title));
        assertEquals("气虚质", text(jujube, R.id.tv_tztitle));   // suits the logged-in user's 体质
        assertEquals("忌糖尿病", text(jujube, R.id.tv_tnbyiji));

        home.findViewById(R.id.toolbar).performClick();   // person picker: self, 妈妈, add
        RecyclerView people = home.popupMenu.getContentView().findViewById(R.id.recycle_view);
        assertEquals(3, count(people));
        // Row 1 is 妈妈; picking her sets constitution and returns the strip to the 10 default tabs.
        row(people, 1).performClick();
        assertEquals("阴虚质", home.constitution);
        assertEquals(10, home.tabLayout.getTabCount());
        // count >= 0 alone would also hold for the old pages, so the adapter's keyword must be her
        // 阴虚质 as well.
        StandIn.waitFor(() -> count(shown(home, pager, R.id.rv_main)) >= 0   // pages rebuilt for her 体质
                && ((FoodAdapter) shown(home, pager, R.id.rv_main).getAdapter()).keyword.equals("阴虚质"));
        // menu1 in #F8D50E marks the default facet as selected again.
        assertEquals(Color.parseColor("#F8D50E"), ((TextView) home.findViewById(R.id.menu1)).getCurrentTextColor());
        home.findViewById(R.id.othermenu).performClick();   // the grid lists the 分类 titles again
        assertEquals(10, count((RecyclerView) home.popupMenu.getContentView().findViewById(R.id.recycle_view)));

        // The grid popup is dismissed before the picker is opened again.
        home.popupMenu.dismiss();
        home.findViewById(R.id.toolbar).performClick();
        // Row 2, the last entry after self and 妈妈, starts the add-family-member screen.
        row((RecyclerView) home.popupMenu.getContentView().findViewById(R.id.recycle_view), 2).performClick();
        assertEquals(UserJiarenAddActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
