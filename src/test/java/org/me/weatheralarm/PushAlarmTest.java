/*
 * Feeds two Firebase messages to MyFirebaseMessagingService under Robolectric and checks that the
 * notification manager then holds one notification. That notification carries the second message's
 * title and text, uses the app's channel, cancels on tap and opens MainActivity.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {

    @Test
    public void eachMessageReplacesTheAlarm() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages reach the same service before any check, so the count of 1 below shows the
        // second post replaced the first rather than adding to it.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Rain alarm", "message", "Heavy rain in 10 min")));
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Hail alarm", "message", "Hail danger in 5 min")));

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification alarm = shadowOf(manager).getNotification(0);
        assertEquals("Hail alarm", alarm.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hail danger in 5 min", alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(service.getString(R.string.channelID), alarm.getChannelId());
        assertTrue((alarm.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(alarm.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
