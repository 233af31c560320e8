/*
 * Receives Firebase Cloud Messaging pushes. Each incoming message clears the app's shown
 * notifications and posts one new notification built from the message's data fields, which opens
 * MainActivity when tapped. New registration tokens are only logged.
 */
package org.me.weatheralarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // clear notifications
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing everything first, together with the fixed id 0 below, leaves at most one of the
        // app's notifications on screen.
        notificationManager.cancelAll();

        // we can create a pending intent that can then be passed to the notification
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and FLAG_ONE_SHOT make this intent usable for a single launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String packagePath = "android.resource://"+getPackageName();
        // The sound is the raw resource named drops, addressed through an android.resource URI
        // built from the package name.
        Uri soundPath = Uri.parse(packagePath + "/raw/drops");

        // setting the notification
        NotificationCompat.Builder builder = new NotificationCompat.
                Builder(this, getString(R.string.channelID))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(remoteMessage.getData().get("title"))
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .setSummaryText(remoteMessage.getData().get("message")))
                .setContentText(remoteMessage.getData().get("message"))
                .setAutoCancel(true)
                .setSound(soundPath)
                .setContentIntent(pendingIntent);

        // The title and text come from the data payload keys "title" and "message"; a missing key
        // gives null text.
        notificationManager.notify( 0, builder.build());

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is logged at error level under the tag NEW_TOKEN and is not sent anywhere from
        // this method.
        Log.e("NEW_TOKEN", token);
    }
}
