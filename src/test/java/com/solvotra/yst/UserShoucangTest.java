/*
 * Holds two independent tests of the user's saved lists. The favourites test logs in and expects
 * three favourites. It narrows them with the sx1 filter to one tea, opens it, then deletes it,
 * checking that the server's user.favourites store loses the row and that a reload leaves two. The
 * history test needs no login: it writes two entries into the local history database through
 * LsDbHelper, filters them, opens the matching article and clears the whole list through the
 * confirm dialog.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.db.LsDbHelper;
import app.richtext.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ContentServer;

/** Favourites (filter, slide to remove, open) and history (filter, clear, open). */
@RunWith(RobolectricTestRunner.class)
public class UserShoucangTest {

    /** Picks a category in the filter popup that the screen opened. */
    static void choose(PopupMenu popup, int position) {
        // The popup's grid is measured and laid out by hand at 480 pixels wide with unbounded
        // height, so that every category binds a view holder. Without this,
        // findViewHolderForAdapterPosition gives null for positions that were never laid out, as a
        // late one like 14 would be.
        RecyclerView grid = popup.getContentView().findViewById(R.id.recycle_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.choice_text).performClick();
    }

    static String title(RecyclerView rv, int row) {
        // The row must already be laid out, or the holder lookup gives null.
        View v = rv.findViewHolderForAdapterPosition(row).itemView;
        return ((android.widget.TextView) v.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void favouritesFilterRemoveAndOpen() {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13512345678");
        UserShoucangActivity sc = Robolectric.buildActivity(UserShoucangActivity.class).setup().get();
        RecyclerView rv = sc.findViewById(R.id.rv_main);
        assertEquals(3, rv.getAdapter().getItemCount());

        sc.findViewById(R.id.sx1).performClick();
        // The category at position 3 keeps only one favourite, 枸杞菊花茶, whose id is 602.
        choose(sc.popup, 3);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The adapter count changes at once, but the child views only after a layout pass. The
        // test therefore waits for a single child before reading it.
        StandIn.waitFor(() -> rv.getChildCount() == 1);
        assertEquals("枸杞菊花茶", title(rv, 0));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChaDetailActivity.class.getName(), open.getComponent().getClassName());
        // Opening a tea favourite targets ChaDetailActivity and carries its id, 602, in the Id
        // extra.
        assertEquals(602, open.getIntExtra("Id", 0));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_ll).performClick();
        // The row leaves the adapter at once. The server's copy is removed by a request, hence the
        // poll on user.favourites for this phone and objid.
        assertEquals(0, rv.getAdapter().getItemCount());
        StandIn.waitFor(() -> ContentServer.where(ContentServer.where(server.store("user.favourites"), "phone", "13512345678"),
                "objid", "602").isEmpty());
        // The where clause 1=1 keeps every favourite, newest first. The two left show that only
        // the tea was removed.
        sc.loadFavorites("1=1 order by _id desc");
        assertEquals(2, sc.favorites.size());
    }

    @Test
    public void historyFilterOpenAndClear() {
        // The server is started here only for start's reset of the singletons. The history is read
        // from the local database written below.
        UserSession.start();
        LsDbHelper ls = LsDbHelper.getInstance(RuntimeEnvironment.getApplication(), 1);
        ls.openDatabase();
        // The entries differ in their third argument. The filter at position 14 keeps only the one
        // given "14", and its first argument, 7, comes back as the Id extra.
        ls.saveLsInfo(12, "山药", "1");
        ls.saveLsInfo(7, "久坐族的护腰小动作", "14");
        // The database is closed before the activity opens it to read the entries.
        ls.closeDatabase();
        UserLishiActivity ls1 = Robolectric.buildActivity(UserLishiActivity.class).setup().get();
        RecyclerView rv = ls1.findViewById(R.id.rv_main);
        assertEquals(2, rv.getAdapter().getItemCount());

        ls1.findViewById(R.id.sx2).performClick();
        choose(ls1.popupWindow, 14);
        assertEquals(1, rv.getAdapter().getItemCount());
        StandIn.waitFor(() -> rv.getChildCount() == 1);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("Id", 0));

        ls1.findViewById(R.id.qc1).performClick();
        // qc1 only asks for confirmation. Clearing happens on the positive button, after which the
        // list is empty and the noshiwu view is shown.
        UserSession.press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ls1.findViewById(R.id.noshiwu).getVisibility());
    }
}
