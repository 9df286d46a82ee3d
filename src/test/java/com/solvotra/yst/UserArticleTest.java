/*
 * Logs a phone user in and opens ArticleDetailActivity for article 7. Favouriting from its popup
 * menu must write a type 14 row both to the server's user.favourites table and to the local
 * ScDbHelper store, and must switch the menu label. The test then picks a font size and expects
 * TextLinkUtil.appId and the server's ztsize to become 19. Last, it logs out and back in to see
 * the favourites list rebuilt from the server, with the article shown by its title.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ContentServer;

/** An article's body, its favourite (kept under type 14) and the font size. */
@RunWith(RobolectricTestRunner.class)
public class UserArticleTest {
    static final int ARTICLE = 7;

    /**
     * Clicking othermenu2 shows menuWindow, and its content view is returned. Callers read labels
     * and buttons from that view.
     */
    static View menu(ArticleDetailActivity a) {
        a.findViewById(R.id.othermenu2).performClick();
        return a.menuWindow.getContentView();
    }

    @Test
    public void articleFavouriteAndFontSize() {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13900139000");
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("Id", ARTICLE)).setup().get();
        // The title stays empty until the article arrives from the server, so it marks the end of
        // loading.
        StandIn.waitFor(() -> !UserSession.text(a, R.id.txt_title).isEmpty());
        assertFalse(((TextView) a.findViewById(R.id.richtext_view)).getText().toString().isEmpty());

        View m = menu(a);
        assertEquals("收藏", ((TextView) m.findViewById(R.id.sc2)).getText().toString());
        m.findViewById(R.id.tv_sc).performClick();
        // The favourite is sent on a worker thread, so the test polls the server table until a row
        // for this phone appears.
        StandIn.waitFor(() -> UserSession.row(server, "user.favourites", "phone", "13900139000") != null);
        assertEquals("14", UserSession.row(server, "user.favourites", "phone", "13900139000").get("type"));
        // Opens and closes the local store around the check, as the other tests do.
        ScDbHelper sc = ScDbHelper.getInstance(a, 1);
        sc.openDatabase();
        assertTrue(sc.isCollected(ARTICLE, "14"));
        sc.closeDatabase();
        a.menuWindow.dismiss();
        // The label is read from a freshly reopened menu, which must now show the stored
        // favourite.
        assertEquals("已收藏", ((TextView) menu(a).findViewById(R.id.sc2)).getText().toString());

        // menu(a) on the line above reopened the window, so this content view is the current one.
        a.menuWindow.getContentView().findViewById(R.id.tv_size).performClick();
        // group3 is the size choice that the next two assertions expect to become 19, both in
        // TextLinkUtil.appId and in the server's ztsize.
        FoodSteps.chooseSize(R.id.group3);
        assertEquals(19, (int) TextLinkUtil.appId);
        StandIn.waitFor(() -> "19".equals(UserSession.row(server, "user.users", "phone", "13900139000").get("ztsize")));

        // logged out and in again, 我的收藏 shows the article by its title
        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.add).performClick();
        // Clicking add on UserInfoActivity asks for confirmation; pressing its positive button
        // logs out before the next login.
        UserSession.press((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        UserSession.logIn(server, "13900139000");
        RecyclerView rv = Robolectric.buildActivity(UserShoucangActivity.class).setup().get().findViewById(R.id.rv_main);
        StandIn.waitFor(() -> rv.getChildCount() > 0);
        assertEquals("久坐族的护腰小动作", UserShoucangTest.title(rv, 0));
    }
}
