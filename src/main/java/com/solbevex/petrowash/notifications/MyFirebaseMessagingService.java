/*
 * Turns Firebase Cloud Messaging callbacks into app behaviour: a new registration token is logged
 * and saved through SharedPreferencesManager, and an incoming message becomes one local
 * notification. onMessageReceived reads a title and text from the data map keys "title" and
 * "message", or falls back to the notification payload, then hands both strings to
 * createNotification. That method builds a notification on the channel id held in Gdata, which
 * opens SplashActivity when tapped.
 */
package com.solbevex.petrowash.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solbevex.petrowash.Activities.SplashActivity;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.SharedPreferencesManager;
import com.solbevex.petrowash.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Logging.log("Firebase Token : " + token);
        // The platform calls this whenever the registration token changes, so saving it here keeps
        // the stored token current.
        SharedPreferencesManager.getInstance().saveFCMToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logging.log("Notification Body: " + remoteMessage.getData());

        String titleBody = "";
        // A missing key keeps the empty default, and the check below treats an empty string the
        // same as a missing one.
        if (remoteMessage.getData().get("title") != null)
            titleBody = remoteMessage.getData().get("title");

        String messageBody = "";
        if (remoteMessage.getData().get("message") != null)
            messageBody = remoteMessage.getData().get("message");

        // Prefer the data payload; otherwise fall back to the notification payload
        if (!titleBody.isEmpty() && !messageBody.isEmpty()) {
            // Example: data {title: "Ready", message: "Wash done"} is shown as is, even when the
            // message also carries a notification payload.
            createNotification(titleBody, messageBody);
        } else if (remoteMessage.getNotification() != null) {
            // Reached whenever either data field is missing or empty, so a data title without a
            // message is dropped and both texts come from the notification payload; a null title
            // or body shows as empty. A data-only message without both fields shows nothing.
            createNotification(remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle() : ""
                    ,
                    remoteMessage.getNotification().getBody() != null ? remoteMessage.getNotification().getBody() : ""
            );
        }
    }

    private void createNotification(String titleBody, String messageBody) {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP closes
        // activities above an existing SplashActivity instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a single tap launches
        // SplashActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /*Request code*/, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, Gdata.notificationChannelId)
                        .setSmallIcon(R.drawable.notification_logo)//small icon
                        .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setContentTitle(titleBody)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Because the ID is always 0, each new message replaces the notification still showing
        // instead of adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
