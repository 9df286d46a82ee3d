/*
 * Robolectric tests drive the disease and symptom lookup, chronic illness, first aid, check-up,
 * self-check and personal chronic-condition screens against a ContentServer that StandIn.start
 * returns in setUp. setUp clears the four database helper singletons and sets TextLinkUtil's
 * prefix and appId, so each test starts from a fresh helper state and a known user. tearDown calls
 * restore to undo what the tests write into the server's user, family-member and favourite rows,
 * because that server outlives a single test. The static helpers build intents, start activities,
 * check the next started activity, backdate a cached page and read the cache back;
 * favouriteAndSize runs the shared favourite and font-size checks for each detail screen. Tests
 * that point TextLinkUtil.host somewhere else call StandIn.start again in their finally block.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.db.JrDbHelper;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ContentServer;

/** Disease lookup, chronic illness, first aid, check-up guide, self-check, my chronic conditions. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseJobsTest {
    /**
     * Key of the signed-in user: setUp gives it to TextLinkUtil.prefix, and restore and the
     * assertions find that user's server rows and favourites by it.
     */
    static final String PHONE = "13800138000";
    /**
     * Set by setUp for every test; favouriteAndSize and the later assertions read its stores, and
     * tearDown hands it to restore.
     */
    ContentServer server;

    @Before
    public void setUp() {
        // Nulling each helper's shared instance means the next getInstance call in this test
        // cannot return an object kept from an earlier test.
        InfoDbHelper.instance = null;
        ScDbHelper.instance = null;
        LsDbHelper.instance = null;
        JrDbHelper.instance = null;
        TextLinkUtil.prefix = PHONE;
        // Starting at 17 lets favouriteAndSize tell that the size dialog really changed the value,
        // since it expects 21 afterwards.
        TextLinkUtil.appId = 17;
        server = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after a failing test too, so the next test sees the user rows and favourites in
        // their starting state.
        restore(server);
    }

    /** Puts back the stand-in rows these tests write (the stand-in lives for the whole test run). */
    static void restore(ContentServer server) throws Exception {
        // Each triple is a store name, a key field and a key value: the user's row found by phone,
        // and the family-member row with id 2 that chronicConditionsForMeAndForAFamilyMember
        // edits.
        for (String[] r : new String[][]{{"users", "phone", PHONE}, {"jiaren", "id", "2"}}) {
            // The live row comes from the writable store "user.<name>"; the starting copy comes
            // from rows("user/<name>").
            List<Map<String, String>> live = ContentServer.where(server.store("user." + r[0]), r[1], r[2]);
            if (!live.isEmpty()) {
                // Clearing and then refilling the same map restores it in place: the store keeps
                // the same object, every original field returns, and any field a test added is
                // dropped.
                live.get(0).clear();
                live.get(0).putAll(ContentServer.where(server.rows("user/" + r[0]), r[1], r[2]).get(0));
            }
        }
        // String.matches needs the whole value to match, so types 6, 8, 9 and 11 (the four types
        // favouriteAndSize adds) are removed, while a type such as 1 or 16 stays. Favourites of
        // other phones are also kept.
        server.store("user.favourites").removeIf(f -> PHONE.equals(f.get("phone")) && f.get("type").matches("6|8|9|11"));
    }

    /**
     * Extras must come in key/value pairs. An Integer value goes in as an int extra and any other
     * value is cast to String. For example, ("type", 0) gives an int extra, and ("jiaren", "2",
     * "mb", ",x") gives two string extras.
     */
    static Intent with(Class<?> type, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Integer) i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            else i.putExtra((String) extras[k], (String) extras[k + 1]);
        }
        return i;
    }

    static <T extends Activity> T start(Class<T> type, Object... extras) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the caller reads them.
        return Robolectric.buildActivity(type, with(type, extras)).setup().get();
    }

    static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off the queue, so consecutive calls check starts
        // in order. An activity must have been started, or the next line has no intent to read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row pos of a list once it is laid out. */
    static void tap(RecyclerView rv, int pos) {
        // The list fills in after its data arrives. More than pos children must exist before
        // getChildAt(pos) can be used; for example, pos 4 needs at least 5 children.
        StandIn.waitFor(() -> rv.getChildCount() > pos);
        rv.getChildAt(pos).performClick();
    }

    /** A cached page older than the server's copy, as an earlier visit would have left it. */
    static void staleCache(String key, String json) {
        // Uses the same helper and version the screens use, so the row lands in the table that the
        // detail pages read.
        InfoDbHelper db = InfoDbHelper.getInstance(RuntimeEnvironment.getApplication(), 1);
        db.openDatabase();
        db.saveInfo(key, json);
        ContentValues old = new ContentValues();
        // The stored updatetime is moved back so that the screen treats this copy as older than
        // the server's and fetches again; the tests then check that the cache holds the new text.
        old.put("updatetime", "2026-01-01 00:00:00");
        db.database.update("info", old, "url=?", new String[]{key});
    }

    /** A field of the first stand-in row whose key field has the value ("" while there is none). */
    static String field(List<Map<String, String>> rows, String key, String value, String name) {
        List<Map<String, String>> hit = ContentServer.where(rows, key, value);
        // Returning an empty string instead of null keeps the waitFor conditions simple equality
        // checks that stay false until the row exists.
        return hit.isEmpty() ? "" : hit.get(0).get(name);
    }

    static String cached(String key) {
        InfoDbHelper db = InfoDbHelper.getInstance(RuntimeEnvironment.getApplication(), 1);
        db.openDatabase();
        // Gives the cached JSON stored for this url key; the tests check it for text that only the
        // server's newer copy contains.
        return db.getMemoByUrl(key);
    }

    /** The detail popup: favourite (local list + server) and the font size dialog. */
    void favouriteAndSize(Activity page, Supplier<PopupWindow> popup, int objId, String type, int... textIds) {
        // Opening the menu comes first. The popup is read through the Supplier only afterwards,
        // because each activity keeps its popup in a differently named field.
        page.findViewById(R.id.othermenu2).performClick();
        View menu = popup.get().getContentView();
        menu.findViewById(R.id.tv_sc).performClick();
        assertEquals("已收藏", ((TextView) menu.findViewById(R.id.sc2)).getText().toString());
        ScDbHelper sc = ScDbHelper.getInstance(page, 1);
        sc.openDatabase();
        // The local favourite is checked right after the click, but the server copy is written
        // asynchronously, so the next step waits for a favourite row matching both objid and type.
        assertTrue(sc.isCollected(objId, type));
        StandIn.waitFor(() -> !ContentServer.where(ContentServer.where(server.store("user.favourites"), "objid",
                String.valueOf(objId)), "type", type).isEmpty());
        menu.findViewById(R.id.tv_size).performClick();
        // Choosing the fourth size group is the option the following asserts expect to give 21.
        FoodSteps.chooseSize(R.id.group4);
        assertEquals(21, TextLinkUtil.appId.intValue());
        // getTextSize returns pixels, so the expected value is 21 sp times scaledDensity; at a
        // scaledDensity of 1.5 that is 31.5 px, compared with a tolerance of 0.01.
        float px = 21 * page.getResources().getDisplayMetrics().scaledDensity;
        for (int textId : textIds) assertEquals(px, ((TextView) page.findViewById(textId)).getTextSize(), 0.01f);
        // The size is kept twice: as an int in the share_login preferences, and as the string "21"
        // in the user's ztsize field on the server.
        assertEquals(21, page.getSharedPreferences("share_login", 0).getInt("size", 0));
        StandIn.waitFor(() -> "21".equals(field(server.store("user.users"), "phone", PHONE, "ztsize")));
    }

    @Test
    public void diseaseLookupTabsPopupListAndPage() {
        // Type 0 opens the disease variant of JibingActivity; symptomLookupAndCachedPageRefresh
        // uses type 1 for symptoms.
        final JibingActivity lookup = start(JibingActivity.class, "type", 0);
        assertEquals("疾病速查", text(lookup, R.id.tv_title));
        // The tab layout is created only when the kinds arrive, so the wait also covers it still
        // being null.
        StandIn.waitFor(() -> lookup.tabLayout != null && lookup.tabLayout.getTabCount() == 3);
        assertEquals("内科", lookup.tabLayout.getTabAt(0).getText().toString());
        final RecyclerView list = lookup.findViewById(R.id.rv_jblist);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        tap(list, 0);
        // The first row of the first kind carries id 101, the page that is opened directly below.
        assertEquals(101, started(lookup, JibingDetailActivity.class).getIntExtra("Id", 0));

        lookup.findViewById(R.id.othermenu).performClick();
        final RecyclerView kinds = lookup.popup.getContentView().findViewById(R.id.recycle_view);
        // Tapping the third row of the kinds popup must select tab 2 and also close the popup.
        tap(kinds, 2);
        assertEquals(2, lookup.tabLayout.getSelectedTabPosition());
        assertFalse(lookup.popup.isShowing());

        final JibingDetailActivity page = start(JibingDetailActivity.class, "Id", 101);
        StandIn.waitFor(() -> "感冒".equals(page.jibingTitle));
        // Page 101 has a memo but no complication section, so both its layout and its text stay
        // hidden; page 102 below shows the opposite case.
        assertEquals(View.VISIBLE, page.memoLayout.getVisibility());
        assertEquals(View.GONE, page.binfazhengLayout.getVisibility());
        assertFalse(page.binfazhengText.isShown());
        assertTrue(text(page, R.id.txt_zhongyao).contains("紫苏"));
        Spanned zhongyao = (Spanned) page.zhongyaoText.getText();
        // The herb name in the medicine text is a ClickableSpan. Its onClick is called at the
        // name's first character, and the herb page is then built from the intent that click
        // started.
        int at = zhongyao.toString().indexOf("金银花");
        zhongyao.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(page.zhongyaoText);
        final ZhongcaoyaoDetailActivity herb = Robolectric.buildActivity(ZhongcaoyaoDetailActivity.class,
                started(page, ZhongcaoyaoDetailActivity.class)).setup().get();
        StandIn.waitFor(() -> text(herb, R.id.txt_gongxiao).startsWith("清热解毒"));
        // The cause header toggles its text: the first click hides the text and the second click
        // shows it again.
        page.yuanyinLayout.performClick();
        assertEquals(View.GONE, page.yuanyinText.getVisibility());
        page.yuanyinLayout.performClick();
        assertEquals(View.VISIBLE, page.yuanyinText.getVisibility());
        // Disease pages are favourited with type "6", and every one of these text views must take
        // the new size.
        favouriteAndSize(page, () -> page.popupMenu, 101, "6", R.id.txt_memo, R.id.txt_yuanyin, R.id.txt_kenengjb,
                R.id.txt_binfazheng, R.id.txt_yufang, R.id.txt_zyzhenduan, R.id.txt_xyzhenduan, R.id.txt_zhiliao, R.id.txt_yiji,
                R.id.txt_yaoshan, R.id.txt_zhongyao, R.id.txt_anmo, R.id.txt_aijiu, R.id.txt_guasha, R.id.txt_baguan);
    }

    @Test
    public void kindNotYetSeenLoadsAfterComingBack() {
        ActivityController<JibingActivity> c = Robolectric.buildActivity(JibingActivity.class, with(JibingActivity.class, "type", 0)).setup();
        final JibingActivity lookup = c.get();
        StandIn.waitFor(() -> lookup.tabLayout != null && lookup.tabLayout.getTabCount() == 3);
        final RecyclerView first = lookup.findViewById(R.id.rv_jblist);
        StandIn.waitFor(() -> first.getAdapter() != null);
        // Stopping and restarting the screen before any other kind is viewed; selecting tab 1
        // afterwards must still fill that tab's list.
        c.pause().stop().restart().start().resume();   // 离开再回来，还没看的分类照样加载
        lookup.tabLayout.getTabAt(1).select();
        final ViewPager pager = lookup.findViewById(R.id.vp_content);
        // Each tab has its own rv_jblist, so FoodSteps.shown is used to find the list inside the
        // pager's visible page.
        StandIn.waitFor(() -> FoodSteps.shown(lookup, pager, R.id.rv_jblist).getAdapter() != null);
    }

    @Test
    public void leavingDuringTheFetchStillCachesTheKinds() throws Exception {
        // Port 0 lets the system pick a free port. The handler signals asked and then blocks on
        // left, so the screen can be destroyed while its request is still waiting for an answer.
        ContentServer slow = ContentServer.start(0);
        CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
        slow.route("/getjibing.aspx", (q, body) -> {
            asked.countDown();
            left.await();
            return "{\"count\":1,\"Table\":[{\"kind\":\"内科\",\"id\":\"1\"}]}";
        });
        TextLinkUtil.host = "127.0.0.1:" + slow.port();
        try {
            ActivityController<JibingActivity> c = Robolectric.buildActivity(JibingActivity.class, with(JibingActivity.class, "type", 0)).setup();
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            // The activity is destroyed before the response is released; the cache write must
            // still happen afterwards.
            c.pause().stop().destroy();
            left.countDown();
            // read through a connection of its own, so that the screen's closed one stays closed
            SQLiteDatabase own = RuntimeEnvironment.getApplication().openOrCreateDatabase("infodata.db", 0, null);
            // Exactly one cached row for the kinds request must appear, even though the screen is
            // gone.
            StandIn.waitFor(() -> DatabaseUtils.queryNumEntries(own, "info", "url=?", new String[]{"/getjibing.aspx?type=1&zz=0"}) == 1);
            own.close();
        } finally {
            slow.stop();
            // The slow server replaced the usual host, so StandIn.start runs again even when an
            // assertion fails.
            StandIn.start();
        }
    }

    @Test
    public void symptomLookupAndCachedPageRefresh() {
        // Type 1 opens the symptom variant, which has two kinds.
        final JibingActivity lookup = start(JibingActivity.class, "type", 1);
        assertEquals("症状速查", text(lookup, R.id.tv_title));
        StandIn.waitFor(() -> lookup.kinds != null && lookup.kinds.length == 2);
        assertEquals("头颈部", lookup.kinds[0]);
        // the list page's worker shares the cache's one database field: let it finish first
        final RecyclerView list = lookup.findViewById(R.id.rv_jblist);
        StandIn.waitFor(() -> list.getAdapter() != null);

        String key = "/getjibing.aspx?type=3&id=102";
        // Page 102 is first cached as an old copy with a different title and an empty memo; the
        // asserts then check that the server's copy replaced it on screen and in the cache.
        staleCache(key, "{\"count\":1,\"Table\":[{\"jbtitle\":\"旧标题\",\"memo\":\"\"}]}");
        final JibingDetailActivity page = start(JibingDetailActivity.class, "Id", 102);
        StandIn.waitFor(() -> "高血压".equals(page.jibingTitle));
        assertTrue(cached(key).contains("体循环动脉压"));
        // Unlike page 101, page 102 has complications, so their section is shown.
        assertEquals(View.VISIBLE, page.binfazhengLayout.getVisibility());
    }

    @Test
    public void chronicIllnessKindsListAndArticle() {
        final ManbingActivity home = start(ManbingActivity.class);
        final RecyclerView common = home.findViewById(R.id.rv_combine1);
        // Both lists load asynchronously, so the test waits for the third list's adapter too
        // before counting the common list.
        StandIn.waitFor(() -> common.getAdapter() != null && ((RecyclerView) home.findViewById(R.id.rv_combine3)).getAdapter() != null);
        assertEquals(3, common.getAdapter().getItemCount());
        tap(common, 0);
        Intent toList = started(home, ManbingListActivity.class);
        // The first common row opens the list of chronic illness 1, whose title the list screen
        // then shows.
        assertEquals(1, toList.getIntExtra("Id", 0));
        final ManbingListActivity list = Robolectric.buildActivity(ManbingListActivity.class, toList).setup().get();
        assertEquals("高血压", text(list, R.id.tv_title));
        final RecyclerView rows = list.findViewById(R.id.rv_main);
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        tap(rows, 1);
        Intent toPage = started(list, ManbingDetailActivity.class);
        final ManbingDetailActivity page = Robolectric.buildActivity(ManbingDetailActivity.class, toPage).setup().get();
        StandIn.waitFor(() -> text(page, R.id.richtext_view).contains("连续记录"));
        assertEquals("高血压患者如何测量血压", text(page, R.id.tv_title));
        // Article 1002, the second row of that list, is favourited with type "11"; its only text
        // view is the rich text.
        favouriteAndSize(page, () -> page.popup, 1002, "11", R.id.richtext_view);

        String key = "/getmanbing.aspx?type=2&id=1001";
        staleCache(key, "{\"count\":1,\"Table\":[{\"title\":\"旧标题\",\"memo\":\"旧内容\"}]}");
        final ManbingDetailActivity again = start(ManbingDetailActivity.class, "Id", 1001);
        StandIn.waitFor(() -> text(again, R.id.richtext_view).contains("食盐"));
        assertTrue(cached(key).contains("食盐"));
    }

    @Test
    public void chronicIllnessPageWithoutNetworkClosesItsLoadingDialog() {
        // Nothing listens on port 1, so the fetch fails. The screen must still dismiss its loading
        // dialog and show the no-network toast.
        TextLinkUtil.host = "127.0.0.1:1";   // 没有服务的端口
        try {
            final ManbingDetailActivity page = start(ManbingDetailActivity.class, "Id", 1001);
            StandIn.waitFor(() -> !page.loadingDialog.isShowing());
            assertEquals("网络无法连接", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void firstAidTopicsAndPage() {
        final JijiuActivity home = start(JijiuActivity.class);
        final RecyclerView other = home.findViewById(R.id.rv_combine5);
        // Only the other-topics list is waited for; the common list is then expected to already
        // hold 2 rows.
        StandIn.waitFor(() -> other.getAdapter() != null);
        RecyclerView common = home.findViewById(R.id.rv_combine1);
        assertEquals(2, common.getAdapter().getItemCount());
        assertEquals(1, other.getAdapter().getItemCount());
        tap(common, 0);
        final JijiuDetailActivity page = Robolectric.buildActivity(JijiuDetailActivity.class,
                started(home, JijiuDetailActivity.class)).setup().get();
        StandIn.waitFor(() -> text(page, R.id.richtext_view).contains("胸外按压"));
        assertEquals("心肺复苏", page.title);
        // First aid pages are favourited with type "9", using the id 501 carried by the first
        // common row.
        favouriteAndSize(page, () -> page.menuPopup, 501, "9", R.id.richtext_view);

        String key = "/getjijiu.aspx?type=3&id=503";
        staleCache(key, "{\"count\":1,\"Table\":[{\"title\":\"旧标题\",\"memo\":\"旧内容\"}]}");
        final JijiuDetailActivity again = start(JijiuDetailActivity.class, "Id", 503);
        StandIn.waitFor(() -> text(again, R.id.richtext_view).contains("流动冷水"));
        assertTrue(cached(key).contains("流动冷水"));
    }

    @Test
    public void checkUpGroupsItemsAndPageWithPictures() {
        final TijianActivity home = start(TijianActivity.class);
        final ExpandableListView groups = home.findViewById(R.id.expandable_listview);
        // Three groups arrive from the server; with all groups collapsed, the list shows exactly
        // three rows.
        StandIn.waitFor(() -> home.groupItems.size() == 3 && groups.getChildCount() == 3);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        // Expanding group 0 adds its two items, which gives 5 visible rows: the 3 headers plus 2
        // items.
        StandIn.waitFor(() -> groups.isGroupExpanded(0) && groups.getChildCount() == 5);
        // Visible position 1 is now the first item under group 0, and it opens check-up page 101.
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        Intent toPage = started(home, TijianDetailActivity.class);
        assertEquals(101, toPage.getIntExtra("Id", 0));
        final TijianDetailActivity page = Robolectric.buildActivity(TijianDetailActivity.class, toPage).setup().get();
        StandIn.waitFor(() -> text(page, R.id.txt_fanwei).contains("10.0"));
        assertEquals("白细胞计数（WBC）", page.title);
        // Page 101 has both pictures, so both image views must be visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageview1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageview2).getVisibility());
        // Check-up pages are favourited with type "8"; only the intro text view is checked for
        // size.
        favouriteAndSize(page, () -> page.popupMenu, 101, "8", R.id.txt_jj);

        String key = "/gettijian.aspx?type=3&id=102";
        staleCache(key, "{\"count\":1,\"Table\":[{\"title\":\"旧标题\",\"jj\":\"\",\"fanwei\":\"\",\"memo\":\"\",\"pic1\":\"\",\"pic2\":\"\"}]}");
        final TijianDetailActivity again = start(TijianDetailActivity.class, "Id", 102);
        StandIn.waitFor(() -> text(again, R.id.txt_memo).contains("贫血"));
        assertTrue(cached(key).contains("贫血"));
    }

    @Test
    public void selfCheckGridsOpenTheMatchingDetail() {
        final ZijianActivity home = start(ZijianActivity.class);
        final RecyclerView tongue = home.findViewById(R.id.rv_main7);
        // Waiting for the last grid rv_main8, after which rv_main and the tongue grid are expected
        // to be filled too.
        StandIn.waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv_main8)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        assertEquals(2, tongue.getAdapter().getItemCount());
        tap(tongue, 1);
        // The second tongue row opens the diagnosis detail screen with id 411.
        assertEquals(411, started(home, ZhongyiDetailActivity.class).getIntExtra("Id", 0));
    }

    @Test
    public void chronicConditionsForMeAndForAFamilyMember() {
        // The conditions are stored as one comma-prefixed string, with each condition preceded by
        // a comma.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_login", 0).edit()
                .putString("manbing", ",高血压").commit();
        // An empty jiaren extra edits the user's own list, so row 0, which matches the stored
        // condition, starts out checked.
        UserManbingActivity mine = start(UserManbingActivity.class, "jiaren", "");
        assertTrue(mine.adapter.isChecked(0));
        tap(mine.recyclerView, 4);
        // Checking row 4 appends its condition after the existing one, both locally and later in
        // the server's users row.
        assertEquals(",高血压,痛风", mine.getSharedPreferences("share_login", 0).getString("manbing", ""));
        StandIn.waitFor(() -> ",高血压,痛风".equals(field(server.store("user.users"), "phone", PHONE, "manbing")));

        // For family member 2 the starting list comes from the mb extra, so row 4 starts checked.
        // Unchecking row 0 leaves only the second condition, and that result is saved to the
        // jiaren row with id 2.
        UserManbingActivity dad = start(UserManbingActivity.class, "jiaren", "2", "mb", ",高血压,痛风");
        assertTrue(dad.adapter.isChecked(4));
        StandIn.waitFor(() -> dad.recyclerView.getChildCount() > 0);
        dad.recyclerView.getChildAt(0).findViewById(R.id.select_checkbox).performClick();
        StandIn.waitFor(() -> ",痛风".equals(field(server.store("user.jiaren"), "id", "2", "manbing")));
    }
}
