/*
 * Runs as a foreground service that fetches one location fix. On creation it posts an ongoing
 * "waiting for location" notification, then asks LocationPermission for the position. A non-null
 * result is written to Gdata.gpsLat and gpsLong and the service stops itself. A null result also
 * stops it unless the callback says it is still waiting. onDestroy leaves the foreground state and
 * removes the location updates, and GpsLocationReceiver stops and restarts this service when GPS
 * is toggled.
 */
package com.solbevex.petrowash.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LocationPermission;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.R;

public class LocationService extends Service {
    /**
     * Created in onCreate and used again in onDestroy to remove its updates.
     */
    private LocationPermission mLocationPermission;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posting the foreground notification first means the service is already in the foreground
        // while it waits for a fix.
        showNotification();
        mLocationPermission = new LocationPermission(this);
        mLocationPermission.findLocation((latlng, isWait) -> {
            if (latlng != null) {
                Gdata.gpsLat = latlng.latitude;
                Gdata.gpsLong = latlng.longitude;
                Logging.log("Current Location Lat: " + Gdata.gpsLat + " - Long: " + Gdata.gpsLong);
                // One fix is enough, and stopping leads to onDestroy, which removes the location
                // updates.
                stopSelf();
            } else {
                if (!isWait)
                    stopSelf(); //if not waiting then stop the service
                Logging.log("Current Location Failed");
            }
        });
    }

    private void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            Notification.Builder nb = new Notification.Builder(this)
                    .setContentTitle(getText(R.string.app_name))
                    .setContentText(getString(R.string.wait_for_location))
                    .setSmallIcon(R.drawable.notification_logo)
                    .setTicker(getText(R.string.wait_for_location))
                    .setPriority(Notification.PRIORITY_HIGH);

            Notification notification = nb.build();
            // Both branches use ID 1, since startForeground does not accept an ID of 0.
            startForeground(1, notification);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        // createNotificationChannel accepts an id that already exists, so each later onCreate
        // reuses the same channel.
        String NOTIFICATION_CHANNEL_ID = getApplicationContext().getPackageName();
        String channelName = "SOLBEVEX_CHANNEL_NAME";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(getColor(R.color.colorPrimary));
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.notification_logo)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getString(R.string.wait_for_location))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then posts the notification and requests a fix again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
        mLocationPermission.removeUpdates();
        stopSelf();
        Logging.log("Current Location onDestroy");
        super.onDestroy();
    }
}
