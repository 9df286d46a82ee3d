/*
 * Robolectric tests of the music feature. They open a music kind's song list, start MusicService
 * on a row, download and play the song, move on to the next row when a song ends, and finally exit
 * through a broadcast. setUp gives every media source a 1000 ms duration, so one second of
 * main-looper time ends a song. MainApplication.instance holds the shared player, the row download
 * levels and the current title that the assertions read.
 */
package com.solvotra.yst;

import static com.solvotra.yst.ExerciseXueweiTest.next;
import static com.solvotra.yst.ExerciseXueweiTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.db.InfoDbHelper;
import com.solvotra.yst.widget.MusicService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A music kind's list, download and play in the service, auto-advance, exit. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseYinyueTest {
    @Before
    public void setUp() {
        InfoDbHelper.instance = null;
        StandIn.start();
        // MediaInfo(1000, 0) means a 1000 ms duration and no preparation delay, so playback starts
        // at once and ends after one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void songsDownloadPlayAndAdvance() {
        YinyueActivity home = Robolectric.buildActivity(YinyueActivity.class).setup().get();
        home.findViewById(R.id.l2).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<YinyueDetailActivity> c = Robolectric.buildActivity(YinyueDetailActivity.class, open).setup();
        final YinyueDetailActivity songs = c.get();
        // The audio bar already shows its button and seek bar before any song is chosen.
        assertTrue(songs.audioController.playButton.getWidth() > 0 && songs.audioController.seekBar.getWidth() > 0);
        final ListView list = songs.findViewById(R.id.lv_music);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(text(songs, R.id.memo).startsWith("颂钵的泛音"));
        // the list's poller runs with nothing played yet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("当前暂无歌曲播放", text(songs, R.id.tv_song));

        // coming back to the screen loads the list again, without doubling it
        final android.widget.ListAdapter first = list.getAdapter();
        c.pause().stop().restart().start().resume();
        // Returning to the screen installs a new adapter; it still has 2 rows, so the reload
        // replaced the list instead of adding to it.
        StandIn.waitFor(() -> list.getAdapter() != first);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent start = shadowOf(songs).getNextStartedService();
        assertEquals("清晨颂钵", start.getStringExtra("title"));
        // create and startCommand(flags 0, startId 1) run the service with the intent the list row
        // started.
        MusicService service = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1).get();
        final MainApplication app = MainApplication.instance;
        StandIn.waitFor(() -> app.items.get(0).level == 100 && app.mediaPlayer.isPlaying());
        // A short idle lets the service post its foreground notification with the music layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.notify_music, shown.contentView.getLayoutId());

        // the end of a song moves on to the next row, whose download fills that row's ring
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the first song's 1000 ms ends, the second row downloads until its level reaches
        // 100, and its title becomes the current one.
        StandIn.waitFor(() -> app.items.get(1).level == 100);
        assertEquals("深眠颂钵", app.phone);

        // An exit broadcast clears the current title, stops the foreground state and leaves no
        // notification behind.
        app.sendBroadcast(new Intent("退出"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(app.phone);
        // exit takes the notification away for good
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aTitleWithADotPlaysItsSavedFile() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MusicService.class).putExtra("title", "颂钵 No.2");
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "颂钵 No.2.mp3");
        // A file named after the title plus ".mp3" already exists, so a title containing a dot
        // must still find this file and play it.
        Files.write(saved.toPath(), new byte[]{1});
        Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);
        assertTrue(MainApplication.instance.mediaPlayer.isPlaying());
    }

    @Test
    public void systemRestartWithoutIntentKeepsTheService() {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // With a null intent, as after a restart by the system, onStartCommand must return
        // START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }
}
