/*
 * Application-wide start-up: when the process starts, before any activity, it initialises the
 * SharedPreferencesManager singleton with the application context and registers the app's
 * notification channel.
 */
package com.solbevex.petrowash;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.SharedPreferencesManager;

public class WashApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesManager.getInstance().init(getApplicationContext());
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8; earlier versions skip this block
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from Gdata.notificationChannelId, and the app name serves as
            // its name, with default importance.
            NotificationChannel mChannel = new NotificationChannel(Gdata.notificationChannelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mChannel.setDescription(getString(R.string.app_name));
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            // Uses the default notification sound, tagged with notification usage and sonification
            // content type.
            mChannel.setSound(notificationSound, audioAttributes);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Running this on every launch is harmless, because an existing channel with the same
            // id is not duplicated.
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
