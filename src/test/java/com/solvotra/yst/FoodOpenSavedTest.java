/*
 * Checks that records written by visiting detail screens can reopen those screens from the user's
 * lists. A food detail is opened to leave a history row, and a tea detail is opened and
 * favourited. Then UserLishiActivity and UserShoucangActivity are built, and tap() clicks the row
 * with each title. The screens those rows start must carry back the same id and title.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.count;
import static com.solvotra.yst.FoodSteps.next;
import static com.solvotra.yst.FoodSteps.row;
import static com.solvotra.yst.FoodSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.richtext.TextLinkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A visited food and a saved tea open again from 浏览历史 and 我的收藏. */
@RunWith(RobolectricTestRunner.class)
public class FoodOpenSavedTest {
    @Before
    public void setUp() {
        FoodSteps.start();
        // Set after start(), which empties it; the favourite tap below needs it non-empty.
        TextLinkUtil.prefix = "13800138000";
    }

    @Test
    public void openFromHistoryAndFavourites() {
        Intent food = new Intent(RuntimeEnvironment.getApplication(), ShiwuDetailActivity.class).putExtra("Id", 13).putExtra("title", "红枣");
        final ShiwuDetailActivity visited = Robolectric.buildActivity(ShiwuDetailActivity.class, food).setup().get();
        StandIn.waitFor(() -> text(visited.getWindow().getDecorView(), R.id.txt_title).equals("红枣"));
        Intent tea = new Intent(RuntimeEnvironment.getApplication(), ChaDetailActivity.class).putExtra("Id", 3);
        final ChaDetailActivity cha = Robolectric.buildActivity(ChaDetailActivity.class, tea).setup().get();
        // The favourites list below is searched by this title, so the favourite tap waits until
        // the detail holds it in chaTitle.
        StandIn.waitFor(() -> "红枣枸杞茶".equals(cha.chaTitle));
        cha.findViewById(R.id.othermenu2).performClick();
        cha.popupMenu.getContentView().findViewById(R.id.tv_sc).performClick();

        // Built after both visits, so its list already holds the food's history row when it is
        // created.
        UserLishiActivity history = Robolectric.buildActivity(UserLishiActivity.class).setup().get();
        tap(history, "红枣");
        ShiwuDetailActivity again = next(history, ShiwuDetailActivity.class);
        // itemId and title come from the intent the history row started, and must match the Id 13
        // and title given to the first visit.
        assertEquals(13, again.itemId.intValue());
        assertEquals("红枣", again.title);

        UserShoucangActivity saved = Robolectric.buildActivity(UserShoucangActivity.class).setup().get();
        tap(saved, "红枣枸杞茶");
        final ChaDetailActivity opened = next(saved, ChaDetailActivity.class);
        StandIn.waitFor(() -> text(opened.getWindow().getDecorView(), R.id.tv_title).equals("红枣枸杞茶"));
    }

    /** Taps the row of the list that shows the title. */
    static void tap(Activity list, String title) {
        RecyclerView rv = list.findViewById(R.id.rv_main);
        // Rows are found by title, not by a fixed position, because the list order is not checked.
        // For a list without an adapter, count() is -1, so the loop never runs and the
        // AssertionError is thrown.
        for (int i = 0; i < count(rv); i++) {
            View v = row(rv, i);
            if (text(v, R.id.tv_title).equals(title)) {
                // The click goes to the row's ll_item child, not to the row view itself.
                v.findViewById(R.id.ll_item).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
