/*
 * Tests TabFirstActivity, the first tab of MainActivity, reached through FrameSteps. It checks
 * which screen each card, grid icon, banner image and article row starts, and with what extras. It
 * also checks that the recommended article list is stored once in the info cache and that the icon
 * grid's spacing decoration is not stacked over resume cycles. The notice and update dialogs shown
 * at start are covered too. SolarTerm's day lookup is tested directly, then reused to predict the
 * term the home tab passes on.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.db.InfoDbHelper;
import com.solvotra.yst.util.SolarTerm;
import com.solvotra.yst.widget.BannerPager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home tab's dialogs, banner, cards, icon grid and recommended articles. */
@RunWith(RobolectricTestRunner.class)
public class FrameHomeTest {

    /**
     * Returns the short class name, which starts with a dot, and removes the intent from the
     * queue.
     */
    static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    static View row(TabFirstActivity t, int list, int i) {
        RecyclerView rv = t.findViewById(list);
        // No layout pass is forced here, unlike FoodSteps.row, so callers must first wait until
        // the list is laid out.
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_item);
    }

    @Test
    public void solarTermsStartOnTheirDays() {
        SolarTerm s = new SolarTerm();
        // getSolarTerm names a term only on the day it starts; on any other day it returns an
        // empty string, as the last case shows.
        assertEquals("大雪", s.getSolarTerm(2026, 12, 7));
        assertEquals("冬至", s.getSolarTerm(2026, 12, 22));
        assertEquals("立春", s.getSolarTerm(2025, 2, 3));
        assertEquals("清明", s.getSolarTerm(2026, 4, 5));
        assertEquals("", s.getSolarTerm(2026, 12, 14));
    }

    @Test
    public void cardsGridBannerAndArticlesOpenTheirScreens() throws Exception {
        MainActivity main = FrameSteps.main();
        TabFirstActivity t = (TabFirstActivity) FrameSteps.tab(main, "first");
        // ids must be set and rv_linear laid out before row() can find holders in it.
        StandIn.waitFor(() -> t.ids != null && t.findViewById(R.id.rv_linear).isLaidOut());
        // Runs adapter updates still queued on the main looper before the item count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(5, ((RecyclerView) t.findViewById(R.id.rv_linear)).getAdapter().getItemCount());

        row(t, R.id.rv_linear, 0).performClick();
        Intent article = shadowOf(t).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The first article row passes its id, 12, as the Id extra.
        assertEquals(12, article.getIntExtra("Id", 0));

        row(t, R.id.rv_combine, 0).performClick();
        assertEquals(".ShiwuActivity", started(t));
        // Grid position 3 opens JibingActivity with the type extra 1.
        row(t, R.id.rv_combine, 3).performClick();
        Intent symptoms = shadowOf(t).getNextStartedActivity();
        assertEquals(JibingActivity.class.getName(), symptoms.getComponent().getClassName());
        assertEquals(1, symptoms.getIntExtra("type", -1));

        ((BannerPager) t.findViewById(R.id.banner_pager)).images.get(0).performClick();
        // Only the end of the url is checked.
        Intent banner = shadowOf(t).getNextStartedActivity();
        assertEquals("冬季养生 从“藏”开始", banner.getStringExtra("title"));
        assertTrue(banner.getStringExtra("url").endsWith("/banner/winter.htm"));

        t.findViewById(R.id.img_jieqi).performClick();
        Intent jieqi = shadowOf(t).getNextStartedActivity();
        // Walks back one day at a time from today until getSolarTerm names a term, which is the
        // term now in effect; the jieqi icon must pass that name as Id.
        Calendar day = Calendar.getInstance();
        String term = "";
        for (; term.isEmpty(); day.add(Calendar.DATE, -1)) {
            term = new SolarTerm().getSolarTerm(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
        }
        assertEquals(term, jieqi.getStringExtra("Id"));
        t.findViewById(R.id.img_shichen).performClick();
        assertEquals(".ShichenActivity", started(t));
        t.findViewById(R.id.xinling).performClick();
        assertEquals(".XinlingActivity", started(t));
        t.findViewById(R.id.login).performClick();
        assertEquals(".UserLoginActivity", started(t));
    }

    @Test
    public void recommendedArticlesAreCachedOnceAndReadBack() throws Exception {
        TabFirstActivity first = (TabFirstActivity) FrameSteps.tab(FrameSteps.main(), "first");
        // A second MainActivity builds another first tab only after the first tab has stored the
        // article list.
        StandIn.waitFor(() -> first.ids != null);
        TabFirstActivity second = (TabFirstActivity) FrameSteps.tab(FrameSteps.main(), "first");
        StandIn.waitFor(() -> second.ids != null);
        assertTrue(second.articleFetched);
        InfoDbHelper db = InfoDbHelper.getInstance(second, 1);
        db.openDatabase();
        // Exactly one row for this request key must exist after both tabs loaded it.
        assertEquals(1, db.queryInfos("url='/getarticle.aspx?type=3&page='").size());
    }

    @Test
    public void iconGridSpacingIsAddedOnceOverResumes() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, FrameSteps.splash()).setup();
        // After these two extra pause and resume cycles, rv_combine must still have exactly one
        // decoration.
        c.pause().resume().pause().resume();
        TabFirstActivity t = (TabFirstActivity) FrameSteps.tab(c.get(), "first");
        assertEquals(1, ((RecyclerView) t.findViewById(R.id.rv_combine)).getItemDecorationCount());
    }

    @Test
    public void noticeAndUpdateDialogs() throws Exception {
        Intent start = FrameSteps.splash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The notice is the first dialog shown, and dismissing it stores its version under gg.
        AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("公告", String.valueOf(((ShadowAlertDialog) shadowOf(notice)).getTitle()));
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("20261201", main.getSharedPreferences("share_login", 0).getString("gg", ""));

        // Clears the recorded dialogs so the indexes below count only the second launch.
        ShadowDialog.reset();
        // With this comma-separated gg extra, the launch shows two dialogs: the forced one first
        // and the update offer second.
        start.putExtra("gg", "请升级到新版本,20261210,0,修复已知问题,1.1,http://127.0.0.1:9/yst.apk");
        main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        AlertDialog forced = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        AlertDialog update = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals("软件更新", String.valueOf(((ShadowAlertDialog) shadowOf(update)).getTitle()));
        assertEquals("现在更新", update.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // Declining the offer stores the offered version under the update preference.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.1", main.getSharedPreferences("share_login", 0).getString("update", ""));
        assertEquals("关闭软件", forced.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The forced dialog's positive button closes the app, which finishes the tab activity.
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FrameSteps.tab(main, "first").isFinishing());
    }
}
