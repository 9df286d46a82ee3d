/*
 * Checks that JieqiActivity and ShichenActivity load a solar term or the current 时辰 from the
 * server. Each one stores the content in the info table under its request path, and on a later
 * open reads the cache and overwrites it with fresh content. age() gives a cached row the STALE
 * memo and an old updatetime. rows() counts the rows for a key whose memo is no longer STALE, so 1
 * after a reopen means the refresh replaced the stale copy in place instead of adding a row.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.db.InfoDbHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** A solar term and the current hour, first from the server, then from the cache and refreshed. */
@RunWith(RobolectricTestRunner.class)
public class FrameJieqiTest {
    /**
     * The memo written by age() and left out by rows().
     */
    static final String STALE = "{\"count\":1,\"Table\":[{\"title\":\"旧标题\",\"memo\":\"旧内容\"}]}";

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Ages the cached copy of a kind, as if the server's content had changed since it was saved. */
    static void age(String key) {
        InfoDbHelper db = InfoDbHelper.getInstance(null, 1);
        db.openDatabase().execSQL("update info set memo=?, updatetime='2026-01-01 00:00:00' where url=?", new Object[]{STALE, key});
    }

    static int rows(String key) {
        InfoDbHelper db = InfoDbHelper.getInstance(null, 1);
        // memo<>? skips rows still holding STALE, so 0 means the refresh has not yet replaced the
        // aged copy.
        return db.openDatabase().rawQuery("select memo from info where url=? and memo<>?", new String[]{key, STALE}).getCount();
    }

    /** StandIn.waitFor, with the clock moving a frame at a time. */
    static void frames(java.util.function.BooleanSupplier condition) {
        StandIn.waitFor(() -> {
            // Each poll moves the paused main looper on 16 ms, about one frame, so frame callbacks
            // run only as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void solarTermLoadsThenRefreshesItsCache() throws Exception {
        FrameSteps.fresh();
        // the collapsing header re-sets its icon on every layout (JieqiActivity's offset listener):
        // frames run only as the clock moves, as on a device
        ShadowChoreographer.setPaused(true);
        Intent term = new Intent().putExtra("Id", "大雪");
        JieqiActivity j = Robolectric.buildActivity(JieqiActivity.class, term).setup().get();
        // Uses frames() rather than a plain waitFor because the choreographer is paused and only
        // runs as the clock moves.
        frames(() -> text(j, R.id.memo1_3).equals("节气特点"));
        assertEquals("养生要点", text(j, R.id.memo2_3));
        // The first load leaves exactly one non-stale row for this key.
        assertEquals(1, rows("/getjieqi.aspx?kind=大雪"));

        age("/getjieqi.aspx?kind=大雪");
        JieqiActivity again = Robolectric.buildActivity(JieqiActivity.class, term).setup().get();
        frames(() -> text(again, R.id.memo1_3).equals("节气特点"));
        assertEquals(1, rows("/getjieqi.aspx?kind=大雪"));
    }

    @Test
    public void currentHourLoadsThenRefreshesItsCache() throws Exception {
        FrameSteps.fresh();
        // The hour shown depends on the clock, so the test reads its name back from shichenName to
        // build the cache key.
        ShichenActivity s = Robolectric.buildActivity(ShichenActivity.class).setup().get();
        StandIn.waitFor(() -> text(s, R.id.memo1_3).equals("经络当令"));
        assertEquals(s.shichenName, text(s, R.id.tv_title));
        assertEquals("养生建议", text(s, R.id.memo2_3));

        age("/getjieqi.aspx?kind=" + s.shichenName);
        ShichenActivity again = Robolectric.buildActivity(ShichenActivity.class).setup().get();
        StandIn.waitFor(() -> text(again, R.id.memo1_3).equals("经络当令"));
        // As with the solar term, the refresh must rewrite the aged row, not add a second one.
        assertEquals(1, rows("/getjieqi.aspx?kind=" + s.shichenName));
    }
}
