/*
 * Turns each incoming push message whose b() value is non-null into a system notification that
 * opens MainActivity when tapped. Messages where b() is null are only logged. onMessageReceived
 * logs the value of a(), then passes the two strings read from b() to sendNotification as title
 * and body.
 */
package com.drarira.comedy.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drarira.comedy.activities.MainActivity;
import com.drarira.comedy.googleplay.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("Your Videos Channel", "From: " + remoteMessage.a());
        // A message with only a data payload has no notification part, so there is nothing to show.
        if (remoteMessage.b() == null) {
            return;
        }

        Log.e("Your Videos Channel", "Notification Message Body: " + remoteMessage.b().b());
        sendNotification(remoteMessage.b().a(), remoteMessage.b().b());
    }
    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP closes the activities above it rather
        // than stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once, so one tap opens the activity a
        // single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Every notification uses ID 0, so a new message replaces the one still showing instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
