/*
 * Robolectric tests of the push service. Each push is delivered as a service start command with
 * the push data as intent extras, and the test reads back the posted notification, its channel's
 * sound and the intent its tap sends. A fugu push carries its title and text as JSON in MESSAGE,
 * and its tap opens the announcements. A plain push reads the TITLE, TEXT and SOUND extras.
 */
package com.galsabex.merchantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest implements Constants {

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers one push and answers the notification it shows. */
    private static Notification push(Intent data) {
        // Clearing first makes get(0) the notification of this push alone, because earlier pushes
        // in the same test stay posted.
        manager().cancelAll();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1);
        return shadowOf(manager()).getAllNotifications().get(0);
    }

    private static void assertRings(int rawSound, Notification notification) {
        // The sound belongs to the notification channel, not to the notification, so it is looked
        // up by channel id and compared as a raw resource URI.
        assertEquals("android.resource://com.galsabex.merchantapp/" + rawSound,
                manager().getNotificationChannel(notification.getChannelId()).getSound().toString());
    }

    private static Intent tapIntent(Notification notification) {
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra(FROM_PUSH, 0));
        return tap;
    }

    @Test
    public void fuguAnnouncementAfterAPlainPushOpensTheAnnouncements() {
        // A plain push with sound 3 comes first; the fugu push after it must still use the default
        // notification channel rather than a channel chosen for the earlier sound.
        push(new Intent().putExtra(TITLE, "New order").putExtra(MyFirebaseMessagingService.SOUND, "3"));
        Notification notification = push(new Intent().putExtra(PUSH_SOURCE, "fugu").putExtra(MESSAGE,
                "{\"title\":\"New rules\",\"message\":\"Read them today\",\"is_announcement_push\":0}"));

        assertEquals("New rules", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read them today", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_channel_id),
                notification.getChannelId());
        assertEquals(1, tapIntent(notification).getIntExtra(IS_SHOW_ANNOUNCEMENTS_SECTION, 0));
    }

    @Test
    public void eachPlainPushRingsItsChosenSound() {
        Notification notification = push(new Intent().putExtra(TITLE, "New order")
                .putExtra(TEXT, "Order #1001 is waiting").putExtra(MyFirebaseMessagingService.SOUND, "3"));

        assertEquals("New order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order #1001 is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        assertRings(R.raw.noti3, notification);
        // A plain push's tap must not carry the announcements flag at all, not even as 0.
        assertFalse(tapIntent(notification).hasExtra(IS_SHOW_ANNOUNCEMENTS_SECTION));

        // Sound 10 maps to the alert sound, and a push with no SOUND extra rings the default notif
        // sound.
        assertRings(R.raw.alert, push(new Intent().putExtra(MyFirebaseMessagingService.SOUND, "10")));
        assertRings(R.raw.notif, push(new Intent().putExtra(TITLE, "A push with no sound")));
    }

    @Test
    public void soundIdsMapToRawSoundsAndUnknownOnesToTheDefault() {
        assertEquals(R.raw.notif, MyFirebaseMessagingService.getNotificationSound(NOTIFICATION_SOUND1));
        assertEquals(R.raw.noti2, MyFirebaseMessagingService.getNotificationSound(NOTIFICATION_SOUND2));
        assertEquals(R.raw.noti9, MyFirebaseMessagingService.getNotificationSound(NOTIFICATION_SOUND9));
        assertEquals(R.raw.alert, MyFirebaseMessagingService.getNotificationSound(NOTIFICATION_SOUND10));
        // 42 is no known sound id, so it gets the same default as id 1.
        assertEquals(R.raw.notif, MyFirebaseMessagingService.getNotificationSound(42));
    }
}
