/*
 * Sets up process-wide state at start-up. It stores itself in a static field, creates a shared
 * media player and registers a notification channel. It then loads the saved login phone and text
 * size from the "share_login" preferences into static fields of TextLinkUtil, which the screens
 * below read.
 */
package com.solvotra.yst;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;

import app.model.Summary;
import app.richtext.TextLinkUtil;

import java.util.ArrayList;

public class MainApplication extends Application {

    public static MainApplication instance;

    public SharedPreferences prefs;

    public Boolean loggedIn = false;
    public Boolean loginFlag = false;
    public ArrayList<Summary> items;
    public String token;
    public String phone;
    public MediaPlayer mediaPlayer;
    public int counter;
    public Integer fontSize;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mediaPlayer = new MediaPlayer();
        // Notification channels exist only from API 26; the channel id is the app name, and the
        // sound is cleared so the channel plays none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String id = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(id,
                    "Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
        prefs = getSharedPreferences("share_login",
                Activity.MODE_PRIVATE);
        // An empty prefix means no phone is saved, which the detail screen treats as not logged
        // in; the size falls back to 17 when none was stored.
        TextLinkUtil.prefix = prefs.getString("phone", "");
        TextLinkUtil.appId = prefs.getInt("size", 17);
    }
}
