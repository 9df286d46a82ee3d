/*
 * Steps shared by the medicine tests. shown finds the fragment view a ViewPager currently
 * displays, and inHistory scans the history database for a record. favouriteAndSize drives a
 * detail screen's menu through favouriting and text size. Each detail activity keeps its popup in
 * a different field, so the caller passes a Supplier, which is read only after the menu button has
 * been clicked.
 */
package com.solvotra.yst;

import static com.solvotra.yst.FoodSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;

import app.db.LsDbHelper;
import app.db.ObjRecord;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;

import java.util.function.Supplier;


/** Steps the medicine tests share beside FoodSteps: pages, history, and the detail screens' menu. */
final class MedicineSteps {
    private MedicineSteps() {
    }

    /** The view of the page a pager shows now (found the way FragmentPagerAdapter finds it). */
    static View shown(FragmentActivity a, ViewPager vp) {
        // FragmentPagerAdapter tags fragments "android:switcher:" + pager id + ":" + item id. The
        // result is null until the current page's fragment exists, which callers wait on.
        long id = ((FragmentPagerAdapter) vp.getAdapter()).getItemId(vp.getCurrentItem());
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + id);
        return f == null ? null : f.getView();
    }

    static boolean inHistory(Activity a, int id, String type) {
        LsDbHelper ls = LsDbHelper.getInstance(a, 1);
        ls.openDatabase();
        // Reads the records of the given type and matches object ids. The type goes into the where
        // clause as a quoted literal.
        for (ObjRecord r : ls.queryLsInfos("type='" + type + "'")) {
            if (r.objId == id) return true;
        }
        return false;
    }

    /** Logged in: favourite on and off from the ⋮ menu, then the largest text size. */
    static void favouriteAndSize(Activity a, int id, String type, Supplier<PopupWindow> popup) {
        // A non-empty prefix makes the menu act as if the user were logged in.
        TextLinkUtil.prefix = "13800000000";
        a.findViewById(R.id.othermenu2).performClick();
        View menu = popup.get().getContentView();
        // The same item toggles: the first tap stores the favourite and the second removes it,
        // each checked both in ScDbHelper and in the sc2 label.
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
        // group4 is the largest size, which must set both TextLinkUtil.appId and the stored size
        // to 21.
        FoodSteps.chooseSize(R.id.group4);
        assertEquals(21, (int) TextLinkUtil.appId);
        assertEquals(21, a.getSharedPreferences("share_login", 0).getInt("size", 0));
    }
}
