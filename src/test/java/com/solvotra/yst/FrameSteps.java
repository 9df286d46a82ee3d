/*
 * Reproduces the launch path for tests. fresh restarts the StandIn, clears the database helper
 * singletons and TextLinkUtil fields, and switches off the sandbox flags. splash runs
 * StartPageActivity as the launcher would and returns the intent it starts. main builds
 * MainActivity from that intent, and tab fetches an embedded activity by its id, so splash must
 * come before main.
 */
package com.solvotra.yst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.db.InfoDbHelper;
import app.db.SsDataHelper;
import app.richtext.TextLinkUtil;
import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** Starting the app as Android does: launcher splash → MainActivity (an ActivityGroup). */
final class FrameSteps {
    private FrameSteps() {
    }

    /**
     * LocalActivityManager starts activities through ActivityThread.startActivityNow, which on sdk 35
     * asks the (absent) SDK sandbox about the intent when the sandbox flag is on; the sandbox flags
     * are turned off, as on a device without the SDK runtime.
     */
    static void allowActivityGroups() throws Exception {
        // Replaces the static flags object through reflection, so every flag lookup answers false
        // for the rest of the process.
        Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
        f.setAccessible(true);
        f.set(null, new CustomFeatureFlags((name, flag) -> false));
    }

    /** The stand-in, and the app's database helpers made afresh for this test's application. */
    static void fresh() throws Exception {
        StandIn.start();
        // Nulling the singletons keeps helpers built for an earlier test's application from being
        // reused.
        InfoDbHelper.instance = null;
        SsDataHelper.instance = null;
        TextLinkUtil.prefix = "";
        TextLinkUtil.debugFlag = false;
        allowActivityGroups();
    }

    /** Starts the launcher against the stand-in and follows it to the intent it starts. */
    static Intent splash() throws Exception {
        fresh();
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // This only peeks, so the intent stays queued until the next line takes it.
        StandIn.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The app's main frame, started with the splash's intent. */
    static MainActivity main() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, splash()).setup().get();
    }

    /** The embedded tab activity that MainActivity's LocalActivityManager runs under the id. */
    static Activity tab(MainActivity main, String id) {
        return main.getLocalActivityManager().getActivity(id);
    }
}
