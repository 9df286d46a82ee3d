/*
 * Checks the herb screens. ZhongcaoyaoActivity starts with three kind tabs, ll4 and ll2 switch
 * browse modes and rebuild the tabs, and whxw opens JingluoActivity. A row opens
 * ZhongcaoyaoDetailActivity, whose pager pages are checked in turn before the shared favourite and
 * text size steps. list and listed read and count the RecyclerView of the page currently shown, so
 * a wait can repeat them until the page exists.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.count;
import static com.solvotra.yst.FoodSteps.next;
import static com.solvotra.yst.FoodSteps.row;
import static com.solvotra.yst.FoodSteps.text;
import static com.solvotra.yst.MedicineSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Herbs in four browse modes, the 性味 explainer, and a herb's detail tabs. */
@RunWith(RobolectricTestRunner.class)
public class MedicineZhongcaoyaoTest {
    @Before
    public void setUp() {
        FoodSteps.start();
    }

    @Test
    public void browseModesAndHerbDetail() {
        final ZhongcaoyaoActivity home = Robolectric.buildActivity(ZhongcaoyaoActivity.class).setup().get();
        final ViewPager pager = home.findViewById(R.id.vp_content);
        // The tabs and the first page's single row are waited on together, since each appears on
        // its own.
        StandIn.waitFor(() -> home.tabLayout != null && home.tabLayout.getTabCount() == 3 && listed(home, pager) == 1);
        assertEquals("薄荷", text(row(list(home, pager), 0), R.id.tv_title));

        home.findViewById(R.id.ll4).performClick();   // 药食同源：replaces the kind pages
        // This mode hides frm.
        assertEquals(View.GONE, home.findViewById(R.id.frm).getVisibility());
        StandIn.waitFor(() -> listed(home, pager) == 4);

        home.findViewById(R.id.ll2).performClick();   // 性味：性平 first
        // 性味 mode has all ten tabs as soon as it is clicked, before its list loads.
        assertEquals(10, home.tabLayout.getTabCount());
        StandIn.waitFor(() -> listed(home, pager) == 2);
        View gouqi = row(list(home, pager), 1);
        assertEquals("枸杞子", text(gouqi, R.id.tv_title));
        // The property line joins nature, taste and meridians with commas. 枸杞子 shows the
        // tv_jiangtang badge.
        assertEquals("性平,味甘,归肝经,肾经", text(gouqi, R.id.tv_xwkj));
        assertEquals(View.VISIBLE, gouqi.findViewById(R.id.tv_jiangtang).getVisibility());

        home.findViewById(R.id.whxw).performClick();
        Intent explainer = shadowOf(home).getNextStartedActivity();
        assertEquals(JingluoActivity.class.getName(), explainer.getComponent().getClassName());
        assertEquals("性味", explainer.getStringExtra("Id"));

        gouqi.findViewById(R.id.ll_item).performClick();
        final ZhongcaoyaoDetailActivity herb = next(home, ZhongcaoyaoDetailActivity.class);
        final View window = herb.getWindow().getDecorView();
        StandIn.waitFor(() -> text(window, R.id.txt_gongxiao).startsWith("滋补肝肾"));
        assertEquals("性平,味甘,归肝经,肾经", text(window, R.id.tv_xwgj));
        assertEquals("别名：枸杞、红耳坠", text(window, R.id.beiname));
        assertTrue(text(window, R.id.txt_xuangou).contains("粒大"));   // 选购保存 page
        // Opening the herb records Id 303 under history type 4.
        assertTrue(MedicineSteps.inHistory(herb, 303, "4"));

        final ViewPager tabs = herb.findViewById(R.id.vp_content);
        tabs.setCurrentItem(2);   // 药理作用
        // Each pager page builds its own fragment, so every page's list is waited on after
        // switching.
        StandIn.waitFor(() -> count(shown(herb, tabs).findViewById(R.id.rv_shiliao)) == 1);
        tabs.setCurrentItem(3);   // 相关药膳
        // The wait is on rv_maincp2, then rv_maincp on the same page is read. Its single recipe
        // opens CaipuDetailActivity with Id 502.
        StandIn.waitFor(() -> count(shown(herb, tabs).findViewById(R.id.rv_maincp2)) == 1);
        RecyclerView recipes = shown(herb, tabs).findViewById(R.id.rv_maincp);
        assertEquals(1, count(recipes));
        row(recipes, 0).findViewById(R.id.ll_item).performClick();
        Intent recipe = shadowOf(herb).getNextStartedActivity();
        assertEquals(CaipuDetailActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(502, recipe.getIntExtra("Id", 0));

        MedicineSteps.favouriteAndSize(herb, 303, "4", () -> herb.popupWindow);
        // On this screen the size reaches the body text later, so the test waits for 21.
        StandIn.waitFor(() -> ((TextView) window.findViewById(R.id.txt_gongxiao)).getTextSize() == 21f);

        // the 枸杞子 row reused for 甘草: all four meridians, no badge
        RecyclerView rows = list(home, pager);
        // Binds position 0 into the holder last bound at position 1. The badge must return to GONE
        // rather than keep its earlier VISIBLE.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(gouqi), 0);
        assertEquals("性平,味甘,归心经,肺经,脾经,胃经", text(gouqi, R.id.tv_xwkj));
        assertEquals(View.GONE, gouqi.findViewById(R.id.tv_jiangtang).getVisibility());
    }

    /**
     * Null while the page shown has no fragment view yet.
     */
    private static RecyclerView list(ZhongcaoyaoActivity home, ViewPager pager) {
        View page = shown(home, pager);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.rv_main);
    }

    private static int listed(ZhongcaoyaoActivity home, ViewPager pager) {
        return count(list(home, pager));
    }
}
