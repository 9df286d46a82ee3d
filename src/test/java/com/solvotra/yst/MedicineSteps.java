package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.db.LsDbHelper;
import app.db.ObjRecord;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;

import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps the medicine tests share: a fresh app state, rows, pages, history, and the detail screens' menu. */
final class MedicineSteps {
    private MedicineSteps() {
    }

    static void start() {
        InfoDbHelper.instance = null;
        LsDbHelper.instance = null;
        ScDbHelper.instance = null;
        TextLinkUtil.prefix = "";
        TextLinkUtil.appId = 17;
        StandIn.start();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The laid-out row at a position of a list. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of the page a pager shows now (found the way FragmentPagerAdapter finds it). */
    static View shown(FragmentActivity a, ViewPager vp) {
        long id = ((FragmentPagerAdapter) vp.getAdapter()).getItemId(vp.getCurrentItem());
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + id);
        return f == null ? null : f.getView();
    }

    static boolean inHistory(Activity a, int id, String type) {
        LsDbHelper ls = LsDbHelper.getInstance(a, 1);
        ls.openDatabase();
        for (ObjRecord r : ls.queryLsInfos("type='" + type + "'")) {
            if (r.objId == id) return true;
        }
        return false;
    }

    /** Logged in: favourite on and off from the ⋮ menu, then the largest text size. */
    static void favouriteAndSize(Activity a, int id, String type, Supplier<PopupWindow> popup) {
        TextLinkUtil.prefix = "13800000000";
        a.findViewById(R.id.othermenu2).performClick();
        View menu = popup.get().getContentView();
        menu.findViewById(R.id.tv_sc).performClick();
        assertEquals("已收藏", text(menu, R.id.sc2));
        ScDbHelper sc = ScDbHelper.getInstance(a, 1);
        sc.openDatabase();
        assertTrue(sc.isCollected(id, type));
        menu.findViewById(R.id.tv_sc).performClick();
        sc.openDatabase();
        assertFalse(sc.isCollected(id, type));
        assertEquals("收藏", text(menu, R.id.sc2));

        menu.findViewById(R.id.tv_size).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.group4)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(21, (int) TextLinkUtil.appId);
        assertEquals(21, a.getSharedPreferences("share_login", 0).getInt("size", 0));
    }
}
