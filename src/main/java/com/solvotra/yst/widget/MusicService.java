/*
 * Runs music playback as a foreground service driven by state on the shared MainApplication: its
 * mediaPlayer, token (the current file name), phone (the shown title) and the loggedIn flag, which
 * is set when a download starts. onStartCommand reads the requested title and play flag, then
 * switches, stops or starts the track. startPlayback plays the file from the app's external files
 * directory or, if the file is absent, hands the download to Downloader. Once started,
 * progressUpdater rebuilds the notification every second. The notification's buttons send
 * broadcasts that ControlReceiver, registered in onCreate and unregistered in onDestroy, turns
 * into pause/play or exit. On completion the player moves to the next entry of application.items
 * unless loginFlag is set.
 */
package com.solvotra.yst.widget;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import app.util.AppUtil;

import com.solvotra.yst.MainApplication;
import com.solvotra.yst.R;
import com.solvotra.yst.YinyueDetailActivity;

import app.ui.widget.Downloader;
import app.ui.widget.MusicDownloadCallback;
import app.richtext.TextLinkUtil;
import app.model.Summary;

import java.io.File;

public class MusicService extends Service {
	public MainApplication application;
	public String title;
	public Integer mediaId;
	/**
	 * Set in onCreate to the broadcast action strings used both by the notification intents and by
	 * the receiver's filter.
	 */
	public String pauseAction = "";
	public String exitAction = "";
	/**
	 * Taken from the "is_play" extra, which defaults to true when absent.
	 */
	public boolean playRequested = true;
	public ControlReceiver controlReceiver;

	public Handler handler = new Handler();
	public Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {

			int progress = 0;
			// Duration 0 or less keeps progress at 0 and avoids a divide by zero; it is asked only
			// once a track is loaded (a token is held and no download runs).
			if (application.token != null && !application.loggedIn && application.mediaPlayer.getDuration() > 0) {
				progress = application.mediaPlayer.getCurrentPosition() * 100 / application.mediaPlayer.getDuration();
			}

			// Reposts itself every second until the exit action or onDestroy removes it.
			handler.postDelayed(this, 1000);

			String _action = pauseAction;
			String _phone = application.phone;
			boolean isPlaying = playRequested;
			long currentPosition = application.mediaPlayer.getCurrentPosition();

			// FLAG_UPDATE_CURRENT with a fixed request code means each rebuild reuses one
			// PendingIntent for the pause action.
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(MusicService.this, R.string.app_name,
					new Intent(_action), PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notify_music);

			// The pause icon needs both the requested state and a player that is actually playing;
			// otherwise the play icon is shown. While loggedIn is true, the text shows the caching
			// message instead.
			if (isPlaying == true && application.mediaPlayer.isPlaying()) {
				rv.setImageViewResource(R.id.iv_play, R.drawable.btn_pause);
				rv.setTextViewText(R.id.tv_play, (!application.loggedIn ? _phone + "正在播放" : _phone + "正在缓存……"));
			} else {
				rv.setImageViewResource(R.id.iv_play, R.drawable.btn_play);
				rv.setTextViewText(R.id.tv_play, (!application.loggedIn ? _phone + "暂停播放" : _phone + "正在缓存……"));
			}
			// The position is the player's current position in milliseconds.
			rv.setTextViewText(R.id.tv_time, AppUtil.formatMinutesSeconds(currentPosition));
			rv.setProgressBar(R.id.pb_play, 100, progress, false);
			rv.setOnClickPendingIntent(R.id.iv_play, actionPendingIntent);

			Intent intentClose = new Intent(exitAction);
			PendingIntent actionPendingIntentClose = PendingIntent.getBroadcast(getApplicationContext(), 0,
					intentClose, 0);
			rv.setOnClickPendingIntent(R.id.m_exit, actionPendingIntentClose);


			Intent activityIntent = new Intent(MusicService.this, YinyueDetailActivity.class);
			activityIntent.putExtra("id", "2");
			PendingIntent appIntent = PendingIntent.getActivity(MusicService.this, R.string.app_name, activityIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);



			Notification.Builder builder = new Notification.Builder(MusicService.this);
			// On API 26 and later the builder takes a channel id, which here is the app name
			// string.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				builder = new Notification.Builder(MusicService.this, getString(R.string.app_name));

			builder.setContentIntent(appIntent).setContent(rv).setTicker(_phone).setSmallIcon(R.drawable.minlogo);

			// build the notification
			final Notification notification = builder.build();

			// Calling startForeground with the same id each second replaces the one notification
			// instead of adding new ones.
			startForeground(2, notification);
		}		

	};
	
	public final void stopPlayback() {
		// stop is called only while playing, so a paused player is left as it is.
		if (application.mediaPlayer.isPlaying()) {
			application.mediaPlayer.stop();
		}
	}
	
	public final void startPlayback() {
		// The file name is the token up to its last dot, e.g. "song.mp3" gives "song"; a token
		// without a dot makes lastIndexOf return -1 and substring throw.
		String fileName = application.token.substring(0, application.token.lastIndexOf("."));
		File targetDirectory = getExternalFilesDir(null);
		// E.g. token "abc.mp3" gives "<external files dir>/abc.mp3".
		String targetSavedFilePath = targetDirectory.getAbsolutePath() + "/" + fileName + ".mp3";
		boolean fileExist = false;
		try {
			File file = new File(targetSavedFilePath);  
			if (file.exists()){
				fileExist = true;
			}
		} catch (Exception e) {
			fileExist = false;
		}
		if ( fileExist == false) {
			// Set before the download so that the notification shows the caching text.
			application.loggedIn = true;
			// The file is fetched from TextLinkUtil.host, and the callback is given
			// targetSavedFilePath.
			Downloader.getInstance().download(this, "http://" + TextLinkUtil.host
					+ "/geturl.aspx?name=/yinyue/"+fileName+".mp3", "/", fileName + ".mp3", mediaId, new MusicDownloadCallback(this, targetSavedFilePath));			
		} else {
    		try {
    			// reset returns the player to idle from any state so that setDataSource is
    			// allowed; prepare is synchronous, so start can follow directly.
    			application.mediaPlayer.reset();
    			application.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    			application.mediaPlayer.setDataSource(targetSavedFilePath);
    			application.mediaPlayer.prepare();
    			application.mediaPlayer.start();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
	}
	
	public class ControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// The exit action stops playback and the notification's updater, clears the current
				// title and token, and stops the service; any other action toggles pause/play.
				if (intent.getAction().equals(exitAction)) {
					handler.removeCallbacks(progressUpdater);

					stopPlayback();
					application.phone = null;
					application.token = null;

					// stopForeground(true) removes the notification before the service stops
					// itself.
					stopForeground(true);
					context.stopService(new Intent(context, MusicService.class));
				} else {
					// The toggle follows the player's real state, not playRequested.
					if (application.mediaPlayer.isPlaying()) {
						application.mediaPlayer.pause();
					} else {
						application.mediaPlayer.start();
					}
				}
			}
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so the service is used only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		// An application already assigned is kept; otherwise the shared instance is used.
		if (application == null) {
			application = MainApplication.instance;
		}

		pauseAction = "暂停播放";
		exitAction = "退出";

		controlReceiver = new ControlReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(pauseAction);
		filter.addAction(exitAction);
		registerReceiver(controlReceiver, filter);

		super.onCreate();
		application.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Nothing happens unless a token is set and its file is already on disk.
				if (application.token != null) {
					String fileName = application.token.substring(0, application.token.lastIndexOf("."));
					File targetDirectory = MusicService.this.getExternalFilesDir(null);
					String targetSavedFilePath = targetDirectory.getAbsolutePath() + "/" + fileName + ".mp3";
					boolean fileExist = false;
					try {
						File file = new File(targetSavedFilePath);  
						if (file.exists()){
							fileExist = true;
						}
					} catch (Exception e) {
						fileExist = false;
					}
					if ( fileExist == true) {
						// advance to the next track unless single-track looping is on
						if (!application.loginFlag) {
							Integer currentFocusIndex;
							// application.fontSize serves as the item index and wraps to the first
							// item after the last; e.g. with 5 items, 4 becomes 0 and 2 becomes 3.
							if (application.fontSize < application.items.size() - 1) {
								currentFocusIndex = application.fontSize + 1;
							} else {
								currentFocusIndex = 0;
							}
							application.fontSize = currentFocusIndex;
							mediaId = currentFocusIndex;
							Summary nextItem = application.items.get(application.fontSize);
							application.phone = nextItem.title;
							// The next file name is the item's title plus ".mp3", matching the
							// name onStartCommand builds.
							application.token = nextItem.title + ".mp3";
						}
						// When loginFlag is set, the same token is played again.
						startPlayback();				
					}
				}
			}

		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart of a sticky service can deliver a null intent, and in that case nothing
		// changes.
		if (intent == null) {
			return START_STICKY;
		}
		playRequested = intent.getBooleanExtra("is_play", true);
		title = intent.getStringExtra("title");
		mediaId = intent.getIntExtra("id", 0);
		application.phone = title;
		final String fileName = title + ".mp3";
		// Switching tracks: e.g. token "a.mp3" with title "b" gives "b.mp3", so playback stops,
		// and 100 ms later the new token is set and played.
		if (playRequested == true && application.token != null && !application.token.equals(fileName)) {
			stopPlayback();			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					application.token = fileName;
					startPlayback();
				}
			}, 100);	
		} else {
			// A pause request stops the player, not pauses it, and records the requested file as
			// the token.
			if (playRequested == false) {
				application.token = fileName;
				stopPlayback();
			} else {
				// Otherwise playback starts only if nothing is playing, so a repeated request for
				// the current track does not restart it.
				if ( playRequested == true && !application.mediaPlayer.isPlaying()) {
					application.token = fileName;
					startPlayback();
				}
			}
		}

		
		// Starts the notification loop 200 ms after each start command.
		handler.postDelayed(progressUpdater, 200);

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(progressUpdater);
		unregisterReceiver(controlReceiver);
		super.onDestroy();
	}

}
