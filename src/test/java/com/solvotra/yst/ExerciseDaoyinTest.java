/*
 * Robolectric test that follows the guided-exercise home screen into its intro page, its step
 * pages with the page-picker popup, and its video. The video is downloaded first, with progress on
 * a CircleProgressBar, and then played in DaoyinPlayActivity with its controller bar. The next and
 * text helpers come from ExerciseXueweiTest; tap sends a down/up touch pair to a view.
 */
package com.solvotra.yst;

import static com.solvotra.yst.ExerciseXueweiTest.next;
import static com.solvotra.yst.ExerciseXueweiTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import app.db.InfoDbHelper;
import com.solvotra.yst.widget.CircleProgressBar;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** A guided-exercise set's intro, its step pages and its video. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDaoyinTest {
    @Before
    public void setUp() {
        InfoDbHelper.instance = null;
        // Clearing the cache helper and restarting the server gives each run a fresh cache and
        // server.
        StandIn.start();
    }

    @Test
    public void introStepPagesAndVideo() {
        DaoyinActivity home = Robolectric.buildActivity(DaoyinActivity.class).setup().get();
        home.findViewById(R.id.bdj_1).performClick();
        final DaoyinDetailActivity intro = next(home, DaoyinDetailActivity.class);
        StandIn.waitFor(() -> text(intro, R.id.richtext_view).contains("八段锦是我国传统"));

        home.findViewById(R.id.bdj_2).performClick();
        final DaoyinDZActivity steps = next(home, DaoyinDZActivity.class);
        // The step counter starts at page 1 of 4 once the steps arrive.
        StandIn.waitFor(() -> text(steps, R.id.txt_curr).equals("1/4"));
        steps.findViewById(R.id.txt_next).performClick();
        assertEquals("两手托天理三焦", text(steps, R.id.tv_title));
        steps.findViewById(R.id.toolbar).performClick();
        View menu = steps.popupWindow.getContentView();
        // The popup's content is not laid out by itself here, so it is measured 480 wide and at
        // most 800 tall and then laid out, which makes the RecyclerView create its four rows.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        RecyclerView pages = menu.findViewById(R.id.recycle_view);
        assertEquals(4, pages.getChildCount());
        pages.getChildAt(3).performClick();
        assertEquals("4/4", text(steps, R.id.txt_curr));
        // On the last page the next button is made INVISIBLE, not GONE, so it keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, steps.findViewById(R.id.txt_next).getVisibility());

        // the video is fetched once with its progress on the ring, then played
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.bdj_0).performClick();
        assertEquals("稍候", text(home, R.id.bdj_0));
        // peekNextStartedActivity does not remove the intent from the queue, so
        // getNextStartedActivity below still returns it.
        StandIn.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CircleProgressBar ring = home.findViewById(R.id.cp_progress);
        assertEquals(100, ring.progress);
        assertEquals(CircleProgressBar.Status.Finish, ring.status);
        assertEquals("播放", text(home, R.id.bdj_0));
        Intent play = shadowOf(home).getNextStartedActivity();
        // The url extra is the path of the downloaded local file, which must be non-empty.
        assertTrue(new File(play.getStringExtra("url")).length() > 0);

        DaoyinPlayActivity player = Robolectric.buildActivity(DaoyinPlayActivity.class, play).setup().get();
        // the bar shows its button and seek bar from the first layout, before the video is ready
        assertTrue(player.controller.playButton.getWidth() > 0 && player.controller.seekBar.getWidth() > 0);
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(play.getStringExtra("url"), video.getVideoPath());
        video.setDuration(60000);
        // Setting a 60000 ms duration and then firing the prepared listener starts playback.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(player.videoView.isPlaying());
        player.controller.playButton.performClick();
        assertFalse(player.videoView.isPlaying());
        player.controller.onProgressChanged(player.controller.seekBar, 50, true);
        // The bar is treated as a percentage: progress 50 of a 60000 ms video seeks to 30000 ms.
        assertEquals(30000, player.videoView.getCurrentPosition());

        // a tap on the picture hides the bars, the next one shows them again
        View top = player.findViewById(R.id.rl_top);
        tap(player.videoView);
        // The bars hide on a delay, so the main looper is advanced one second after the first tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, player.controller.getVisibility());
        tap(player.videoView);
        // The second tap shows the bars again with no waiting.
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events land at (10,10) and are 50 ms apart, which the view receives as a short tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
