/*
 * Exercises tabs two to four of MainActivity and the home icon sorting screen, checking what each
 * tap starts and what the lists show. started takes the next intent from the application's queue,
 * so every click that starts an activity needs its own read. Otherwise later reads see an earlier
 * intent. title reads a TextView from a row that is currently laid out.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.channel.ChannelAdapter;
import app.channel.ChannelDragCallback;
import app.richtext.TextLinkUtil;
import com.solvotra.yst.channel.KindSortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Tab 2 and its "edit", sorting the home icons, tab 3's pages, tab 4's entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameTabsTest {

    /**
     * Short class names are relative to the package, so an activity in a subpackage reads as
     * ".channel.KindSortActivity".
     */
    static String started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Works only for positions whose view holder exists, that is, rows currently laid out.
     */
    static String title(RecyclerView rv, int pos, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void secondTabGridsAndEditOpensKindSort() throws Exception {
        MainActivity main = FrameSteps.main();
        main.findViewById(R.id.ll_second).performClick();
        TabSecondActivity t = (TabSecondActivity) FrameSteps.tab(main, "second");
        // Lets the work the tab queued on the main looper finish before the grid is counted.
        ShadowLooper.idleMainLooper();
        RecyclerView herbs = t.findViewById(R.id.rv_combine2);
        assertEquals(4, herbs.getAdapter().getItemCount());
        herbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(".ZhongcaoyaoActivity", started());
        t.findViewById(R.id.edit).performClick();
        assertEquals(".channel.KindSortActivity", started());
    }

    @Test
    public void sortingTheHomeIconsIsSavedAndShownOnTheHomeTab() throws Exception {
        // KindSortActivity is built directly, without the main frame, so only fresh is needed.
        FrameSteps.fresh();
        KindSortActivity k = Robolectric.buildActivity(KindSortActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = k.recyclerView;
        ChannelAdapter adapter = (ChannelAdapter) rv.getAdapter();
        // myItems holds the chosen tiles and otherItems the rest. The chosen tiles start at ten.
        assertEquals(10, adapter.myItems.size());
        // tap 食物速查 (mine) → front of the others; tap the first other → end of mine
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("食物速查", adapter.otherItems.get(0).title);
        // With nine chosen tiles they sit at positions 1 to 9, the other header at 10, 食物速查 at 11,
        // and the former first other tile at 12, which is size + 3.
        rv.findViewHolderForAdapterPosition(adapter.myItems.size() + 3).itemView.performClick();
        // Advancing the clock one second lets delayed work from the move run before myItems is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("养生茶", adapter.myItems.get(adapter.myItems.size() - 1).title);
        // drag 养生药膳 (position 1) onto the third tile; other tiles don't take part
        ChannelDragCallback drag = new ChannelDragCallback();
        // onMove is called directly. It reorders within the chosen tiles and returns true, but
        // refuses a target among the other tiles.
        assertTrue(drag.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(3)));
        assertFalse(drag.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(adapter.myItems.size() + 2)));
        assertEquals("养生药膳", adapter.myItems.get(2).title);

        // The header's edit button saves the order and finishes the activity.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_btn_edit).performClick();
        String channel = k.getSharedPreferences("share_login", 0).getString("channel", "");
        // The order is stored as comma-joined titles with a trailing comma, reflecting both moves.
        assertEquals("疾病速查,症状速查,养生药膳,急救知识,自我体检,慢病指导,穴位疗法,导引疗法,呼吸疗法,养生茶,", channel);
        assertTrue(k.isFinishing());

        // A new main frame reads the saved order: 养生药膳 at tile 2 and the appended 养生茶 at tile 9,
        // which opens ChaActivity.
        TabFirstActivity home = (TabFirstActivity) FrameSteps.tab(FrameSteps.main(), "first");
        ShadowLooper.idleMainLooper();
        RecyclerView grid = home.findViewById(R.id.rv_combine);
        assertEquals("养生药膳", title(grid, 2, R.id.tv_title));
        assertEquals("养生茶", title(grid, 9, R.id.tv_title));
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        assertEquals(".ChaActivity", started());
    }

    /** A finger's swipe up over the view, from near its bottom to near its top. */
    static void swipeUp(View v) {
        // All events share down time t. Ten moves 20 ms apart travel evenly from 90% to 10% of the
        // height, then the finger lifts at t + 220. For a 600 px view that is 540 to 60 in steps
        // of 48.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, from = v.getHeight() * 0.9f, to = v.getHeight() * 0.1f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, to, 0));
        // Advancing a second lets the scroll settle and any load that the scroll triggers start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thirdTabPagesArticlesOnScroll() throws Exception {
        MainActivity main = FrameSteps.main();
        main.findViewById(R.id.ll_third).performClick();
        TabThirdActivity t = (TabThirdActivity) FrameSteps.tab(main, "third");
        // The first page holds ten articles.
        StandIn.waitFor(() -> t.articles.size() == 10);
        // the first page fills the phone's screen; swiping to its end brings the second
        swipeUp(t.recyclerView);
        // The second page brings the total to twelve.
        StandIn.waitFor(() -> t.articles.size() == 12);
        swipeUp(t.recyclerView);
        LinearLayoutManager rows = (LinearLayoutManager) t.recyclerView.getLayoutManager();
        // A second swipe leaves row 11 fully in view, and the adapter still holds 12, so no third
        // page was added.
        assertEquals(11, rows.findLastCompletelyVisibleItemPosition());
        assertEquals("冬季进补的三个误区", title(t.recyclerView, 11, R.id.tv_title));
        assertEquals(12, t.adapter.getItemCount());
        t.recyclerView.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // The click goes to ll_item inside the row, and the first article carries Id 12.
        t.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(12, article.getIntExtra("Id", 0));
    }

    @Test
    public void fourthTabEntriesFollowTheLogin() throws Exception {
        MainActivity main = FrameSteps.main();
        main.findViewById(R.id.ll_four).performClick();
        TabFourActivity t = (TabFourActivity) FrameSteps.tab(main, "four");
        assertEquals("点击登录", ((TextView) t.findViewById(R.id.username)).getText().toString());
        // While logged out, the favourites entry leads to the login screen.
        t.findViewById(R.id.shoucang).performClick();
        assertEquals(".UserLoginActivity", started());
        t.findViewById(R.id.fankui).performClick();
        assertEquals(".FankuiActivity", started());
        t.findViewById(R.id.setup).performClick();
        assertEquals(".SetupActivity", started());

        // Logs in through TextLinkUtil and the stored profile. Leaving tab four and coming back
        // makes it show the new values.
        TextLinkUtil.prefix = "13800138000";
        TextLinkUtil.debugFlag = true;
        t.getSharedPreferences("share_login", 0).edit().putString("phone", "13800138000").putString("nicheng", "养生达人")
                .putString("manbing", ",高血压").putString("tizhi", "平和质").putString("tizhifen", "62,30").commit();
        main.findViewById(R.id.ll_first).performClick();
        main.findViewById(R.id.ll_four).performClick();
        assertEquals("养生达人", ((TextView) t.findViewById(R.id.username)).getText().toString());
        // manbing is stored with a leading comma but shown without it.
        assertEquals("高血压", ((TextView) t.findViewById(R.id.manbingstr)).getText().toString());
        assertEquals(View.VISIBLE, t.findViewById(R.id.redpoint).getVisibility());
        t.findViewById(R.id.shoucang).performClick();
        assertEquals(".UserShoucangActivity", started());
        t.findViewById(R.id.lishi).performClick();
        assertEquals(".UserLishiActivity", started());
        t.findViewById(R.id.jiaren).performClick();
        assertEquals(".UserJiarenActivity", started());
        t.findViewById(R.id.rongyu).performClick();
        assertEquals(".UserRongyuActivity", started());
        t.findViewById(R.id.tizhi).performClick();
        Intent tizhi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("平和质", tizhi.getStringExtra("tizhi"));
        // The body-type screen gets the stored tizhi but the fixed nickname 我 rather than the
        // stored one.
        assertEquals("我", tizhi.getStringExtra("nicheng"));
        t.findViewById(R.id.share).performClick();
        assertTrue(t.popup.isShowing());
        t.popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(t.popup.isShowing());
    }
}
