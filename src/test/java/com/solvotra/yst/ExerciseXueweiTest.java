/*
 * Tests the acupoint section and also supplies next and text, the helpers the other test classes
 * import statically. A flow builds XueweiActivity, clicks an entry, and lets next build the
 * activity that click started; list rows are reached through the RecyclerView and clicked to go
 * one level deeper. One test seeds InfoDbHelper's cache with an aged row to see it replaced by the
 * server's copy, and one points the host at an unused port to reach the offline path. Static
 * fields such as TextLinkUtil.host, prefix and appId and the helper singletons are shared between
 * tests.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Acupoints by meridian, the meridian explainer and the therapy texts. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseXueweiTest {
    @Before
    public void setUp() {
        InfoDbHelper.instance = null;
        StandIn.start();
    }

    /**
     * Takes the last intent started from the given activity and fails unless it names the expected
     * class; if nothing was started, getNextStartedActivity gives null and the test fails there.
     */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The view is cast to TextView, so an id naming any other kind of view throws
     * ClassCastException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meridianAcupointsOpenTheirDetail() {
        XueweiActivity home = Robolectric.buildActivity(XueweiActivity.class).setup().get();
        home.findViewById(R.id.jl_1).performClick();
        JingluoActivity jingluo = next(home, JingluoActivity.class);
        // The meridian text is read right after setup with no wait, so it must be in place at
        // once.
        assertTrue(text(jingluo, R.id.txt_memo).contains("少商"));

        home.findViewById(R.id.xw_1).performClick();
        final XueweiListActivity list = next(home, XueweiListActivity.class);
        final RecyclerView rv = list.findViewById(R.id.rv_main);
        // Meridian 1 is expected to list three points; the row at index 1 is the one checked and
        // opened.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 3);
        View row = rv.getChildAt(1);
        assertEquals("列缺", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("络穴,八脉交会穴", ((TextView) row.findViewById(R.id.tv_kind)).getText().toString());
        row.findViewById(R.id.ll_item).performClick();

        final XueweiDetailActivity detail = next(list, XueweiDetailActivity.class);
        StandIn.waitFor(() -> text(detail, R.id.txt_title).equals("列缺"));
        assertTrue(text(detail, R.id.txt_zhuzhi).contains("咽喉肿痛"));
        // For this point the other1 field is shown and the peixue1 field is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_other1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.txt_peixue1).getVisibility());
    }

    @Test
    public void therapyTextsOpenTheirArticle() {
        XueweiActivity home = Robolectric.buildActivity(XueweiActivity.class).setup().get();
        home.findViewById(R.id.ll3).performClick();
        XueweiTxtActivity list = next(home, XueweiTxtActivity.class);
        final RecyclerView rv = list.findViewById(R.id.rv_main);
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.ll_item).performClick();

        final XueweiTxtDetailActivity article = next(list, XueweiTxtDetailActivity.class);
        StandIn.waitFor(() -> text(article, R.id.richtext_view).contains("艾条距皮肤"));
        assertEquals("艾灸的注意事项", text(article, R.id.tv_title));
    }

    @Test
    public void listWithoutNetworkDropsItsLoadingDialog() {
        TextLinkUtil.host = "127.0.0.1:1";   // 没有服务的端口
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), XueweiListActivity.class).putExtra("Id", "1");
        final XueweiListActivity list = Robolectric.buildActivity(XueweiListActivity.class, intent).setup().get();
        // The dismissed dialog shows the request has ended; the toast then carries the network
        // message.
        StandIn.waitFor(() -> !list.loadingDialog.isShowing());
        assertEquals("网络无法连接", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        StandIn.start();
    }

    @Test
    public void cachedDetailIsShownThenRefreshedFromServer() {
        InfoDbHelper cache = InfoDbHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication(), 1);
        cache.openDatabase();
        // The cached copy has an older title and empty fields, stored under the URL the detail
        // screen is expected to look up for id 36.
        cache.saveInfo("/getxuewei.aspx?type=2&id=36", "{\"count\":1,\"Table\":[{\"id\":\"36\",\"title\":\"旧足三里\",\"wushu\":\"\","
                + "\"teding\":\"\",\"jiaohui\":\"\",\"yidu\":\"\",\"memo\":\"\",\"zhuzhi\":\"\",\"buwei\":\"\",\"quxue\":\"\","
                + "\"anmo\":\"\",\"peixue\":\"\",\"other\":\"\"}]}");
        // Setting the update time back makes the cached row old, so a newer copy from the server
        // is expected.
        cache.database.execSQL("update info set updatetime='2026-01-01 08:00:00'");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), XueweiDetailActivity.class).putExtra("Id", 36);
        final XueweiDetailActivity detail = Robolectric.buildActivity(XueweiDetailActivity.class, intent).setup().get();
        // The title moves from the cached name to the server's, and the cache row for the same URL
        // then holds the server's text.
        StandIn.waitFor(() -> text(detail, R.id.txt_title).equals("足三里"));
        assertTrue(cache.getMemoByUrl("/getxuewei.aspx?type=2&id=36").contains("强壮保健要穴"));
    }

    @Test
    public void detailFavouriteAndFontSize() {
        // The favourites singleton is reset so the check below reads a helper created in this
        // test.
        ScDbHelper.instance = null;
        TextLinkUtil.prefix = "13800000000";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), XueweiDetailActivity.class).putExtra("Id", 2);
        final XueweiDetailActivity detail = Robolectric.buildActivity(XueweiDetailActivity.class, intent).setup().get();
        StandIn.waitFor(() -> text(detail, R.id.txt_title).equals("列缺"));
        detail.findViewById(R.id.othermenu2).performClick();
        View menu = detail.menuPopup.getContentView();
        // After the click the favourite label sc2 must read as collected, and the database must
        // hold id 2 with "12".
        menu.findViewById(R.id.tv_sc).performClick();
        assertEquals("已收藏", ((TextView) menu.findViewById(R.id.sc2)).getText().toString());
        ScDbHelper favourites = ScDbHelper.getInstance(detail, 1);
        favourites.openDatabase();
        assertTrue(favourites.isCollected(2, "12"));

        menu.findViewById(R.id.tv_size).performClick();
        // group4 is expected to mean 21 sp: appId becomes 21, and txt_zhuzhi's px size divided by
        // scaledDensity is 21 within 0.1.
        FoodSteps.chooseSize(R.id.group4);
        assertEquals(21, TextLinkUtil.appId.intValue());
        TextView memo = detail.findViewById(R.id.txt_zhuzhi);
        assertEquals(21f, memo.getTextSize() / detail.getResources().getDisplayMetrics().scaledDensity, 0.1f);
    }
}
