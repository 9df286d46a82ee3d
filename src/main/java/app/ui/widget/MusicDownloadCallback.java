/*
 * Reacts to a music download's events for a MusicService. Progress is written into the shared
 * items list, an error shows a toast, and success marks the item full and plays the downloaded url
 * through the application's shared MediaPlayer, unless it is already playing. Every callback uses
 * its id as an index into service.application.items, so the id must be a valid position there.
 */
package app.ui.widget;

import android.media.AudioManager;
import android.util.Log;
import android.widget.Toast;

import app.model.Summary;

import com.solvotra.yst.widget.MusicService;

public class MusicDownloadCallback implements Downloader.DownloadCallback {
    public final MusicService service;
    public final String url;

    public MusicDownloadCallback(MusicService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void onDownloadError(int id) {
        // The toast is posted to the service's handler, so it appears on that handler's thread
        // whatever thread reports the error.
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(service.getApplicationContext(), "下载出现错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDownloadProgress(int progress, int id) {
        // Progress is stored directly, with no thread hop; an id outside items throws.
        service.application.items.get(id).level = progress;
    }

    @Override
    public void onDownloadSuccess(int id) {
        try {
            Summary summary = service.application.items.get(id);
            summary.level = 100;
            Log.w("d" + id, String.valueOf(summary.level));
            service.application.loggedIn = Boolean.valueOf(false);

            // Start playback if not already playing
            if (!service.application.mediaPlayer.isPlaying()) {
                // MediaPlayer accepts setDataSource only in its idle state, which reset restores,
                // so the steps must run in this order. prepare is synchronous, and any failure
                // falls to the catch, which only prints a trace.
                service.application.mediaPlayer.reset();
                service.application.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                service.application.mediaPlayer.setDataSource(url);
                service.application.mediaPlayer.prepare();
                service.application.mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
