/*
 * Shared helpers for the food tests. start() resets static state that every test relies on, and
 * next() turns the last started intent into a real activity. row(), shown() and count() reach into
 * RecyclerViews and ViewPager fragments without a real screen. saved(), used with history() or
 * favourites(), asks one of the two databases for rows of a type and looks for an id; chooseSize()
 * drives the latest font-size dialog. The list helpers assume the caller has already waited for
 * loading, and row() throws a NullPointerException for a position with no holder.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.db.JrDbHelper;
import app.db.LsDbHelper;
import app.db.ObjRecord;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps the food tests share: a fresh app state, the next screen, rows and pages, the font-size dialog. */
final class FoodSteps {
    private FoodSteps() {
    }

    /**
     * Clears the static instance field of each database helper, then empties prefix and sets appId
     * to 17 before StandIn.start(). Tests that need a logged-in user set prefix again afterwards.
     */
    static void start() {
        InfoDbHelper.instance = null;
        LsDbHelper.instance = null;
        ScDbHelper.instance = null;
        JrDbHelper.instance = null;
        TextLinkUtil.prefix = "";
        TextLinkUtil.appId = 17;
        StandIn.start();
    }

    /** The screen a tap started, built from the intent the app made. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the app's own intent, so its extras reach onCreate unchanged.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView rv) {
        // Returns -1 for a missing list or adapter, not 0, so waits can tell "not built yet" from
        // "empty".
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The laid-out row at a position of a list. */
    static View row(RecyclerView rv, int position) {
        // A list that is not on screen has no laid-out children. Measuring it 480 px wide and up
        // to 4000 px high, then laying it out, creates holders for the rows that fit; positions
        // beyond that height still return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list on the page a pager shows now. */
    static RecyclerView shown(FragmentActivity a, ViewPager vp, int listId) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<item id>,
        // so rebuilding the tag finds the current page's fragment.
        long id = ((FragmentPagerAdapter) vp.getAdapter()).getItemId(vp.getCurrentItem());
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + id);
        // Null until the fragment exists and has a view, which lets callers poll through count().
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(listId);
    }

    static boolean saved(ObjRecordSource db, int id, String type) {
        // The type is placed inside quotes in the where clause, so callers pass the type digits as
        // a string.
        for (ObjRecord r : db.rows("type='" + type + "'")) {
            if (r.objId == id) return true;
        }
        return false;
    }

    /**
     * Lets saved() query either the history or the favourites database through the same where
     * clause.
     */
    interface ObjRecordSource {
        java.util.List<ObjRecord> rows(String where);
    }

    static ObjRecordSource history(Activity a) {
        return where -> {
            LsDbHelper db = LsDbHelper.getInstance(a, 1);
            db.openDatabase();
            return db.queryLsInfos(where);
        };
    }

    static ObjRecordSource favourites(Activity a) {
        return where -> {
            ScDbHelper db = ScDbHelper.getInstance(a, 1);
            db.openDatabase();
            return db.queryScInfos(where);
        };
    }

    /** In the font-size dialog that is showing, picks the size of radio button {@code group} and taps OK. */
    static void chooseSize(int group) {
        // Takes the latest dialog Robolectric recorded, so it must be called right after the tap
        // that opened the size dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(group)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the OK handler, so the new size is applied before
        // the caller checks it.
        ShadowLooper.idleMainLooper();
    }
}
