/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * MainActivity. onMessageReceived routes each message by its PUSH_SOURCE field. When that field
 * equals FUGU (ignoring case), the JSON string in MESSAGE is unpacked and passed to sendHippoPush.
 * Otherwise the raw data map goes to sendNotification, which picks a sound and a matching channel
 * through getNotificationSound. Both builders set FROM_PUSH to 1 on the launch intent, so the
 * splash screen waits only briefly. Any image is downloaded on the callback thread before the
 * notification is posted.
 */
package com.galsabex.merchantapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements Constants {
    private static final String TAG = "MyFMService";

    public static final String FCM_PARAM = "picture";
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    private static final String DEFAULT_CHANNEL_ID = "default_01";
    public static final String SOUND = "sound";

    /**
     * Maps a sound code from the message to a raw resource ID. NOTIFICATION_SOUND,
     * NOTIFICATION_SOUND1 and any unknown code all fall back to R.raw.notif. The case labels must
     * be distinct compile-time constants from Constants.
     */
    public static int getNotificationSound(int id) {
        int rawId = 0;
        switch (id) {
            case NOTIFICATION_SOUND:
                rawId = R.raw.notif;
                break;

            case NOTIFICATION_SOUND1:
                rawId = R.raw.notif;
                break;

            case NOTIFICATION_SOUND2:
                rawId = R.raw.noti2;
                break;

            case NOTIFICATION_SOUND3:
                rawId = R.raw.noti3;
                break;

            case NOTIFICATION_SOUND4:
                rawId = R.raw.noti4;
                break;

            case NOTIFICATION_SOUND5:
                rawId = R.raw.noti5;
                break;

            case NOTIFICATION_SOUND6:
                rawId = R.raw.noti6;
                break;

            case NOTIFICATION_SOUND7:
                rawId = R.raw.noti7;
                break;

            case NOTIFICATION_SOUND8:
                rawId = R.raw.noti8;
                break;

            case NOTIFICATION_SOUND9:
                rawId = R.raw.noti9;
                break;

            case NOTIFICATION_SOUND10:
                rawId = R.raw.alert;
                break;

            default:
                rawId = R.raw.notif;
                break;
        }

        return rawId;

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "FCM remoteMessage " + remoteMessage);
        Log.d(TAG, "FCM Message Id: " + remoteMessage.getMessageId());
        Log.d(TAG, "FCM Notification Message: " + remoteMessage.getNotification());
        Log.d(TAG, "FCM Data Message: " + remoteMessage.getData());


        Map<String, String> params = remoteMessage.getData();

        // The containsKey check runs first, so messages without PUSH_SOURCE go to
        // sendNotification; the value match ignores case.
        if (remoteMessage.getData().containsKey(PUSH_SOURCE) && Objects.requireNonNull(remoteMessage.getData().get(PUSH_SOURCE)).equalsIgnoreCase(FUGU)) {

            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(Objects.requireNonNull(remoteMessage.getData().get(MESSAGE)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {

                /*flag for fugu intercom*/
                String isActionable = "0";


                // Only the presence of the IS_ANNOUNCEMENT_PUSH key matters, not its value; a
                // present key yields "1".
                if (jsonObject.has(IS_ANNOUNCEMENT_PUSH))
                    isActionable = "1";
                else
                    isActionable = "0";

                // The nesting is string-encoded twice: CUSTOM_ATTRIBUTES holds a JSON string whose
                // IMAGE field is another JSON string containing IMAGE_URL, so each level is parsed
                // again. If any level is missing, the else branch runs with an empty URL. A
                // malformed level throws JSONException, which is caught below, and no notification
                // is posted.
                if (jsonObject.has(CUSTOM_ATTRIBUTES) && new JSONObject(jsonObject.getString(CUSTOM_ATTRIBUTES)).has(IMAGE)
                        && new JSONObject(new JSONObject(jsonObject.getString(CUSTOM_ATTRIBUTES)).getString(IMAGE)).has(IMAGE_URL)) {
                    sendHippoPush(jsonObject.getString(TITLE), jsonObject.getString(MESSAGE), isActionable, new JSONObject(new JSONObject(jsonObject.getString(CUSTOM_ATTRIBUTES)).getString(IMAGE)).getString(IMAGE_URL));
                } else {
                    sendHippoPush(jsonObject.getString(TITLE), jsonObject.getString(MESSAGE), isActionable, "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            sendNotification(params);
        }
    }

    private void sendHippoPush(String title, String content, String isActionable, String imageUrl) {
        Intent intent = new Intent(this, MainActivity.class);
        // With any other flag the extra is absent, so MainActivity, which still gets a bundle
        // through FROM_PUSH, reads -1 for it.
        if (isActionable.equals("1")) {
            intent.putExtra(IS_SHOW_ANNOUNCEMENTS_SECTION, 1);
        }
        intent.putExtra(FROM_PUSH, 1);

        PendingIntent contentIntent;
        // From Android 12, a PendingIntent must declare its mutability. Request code 0 and the
        // same target mean every notification shares one PendingIntent, and FLAG_UPDATE_CURRENT
        // replaces its extras with the latest ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The channel ID comes from a string resource; on Android 8+, the channel is created below
        // before notify is called.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, getString(R.string.notification_channel_id));

        if (!TextUtils.isEmpty(title)) {
            mBuilder.setContentTitle(title);
        }

        if (!TextUtils.isEmpty(content)) {
            mBuilder.setContentText(content);
        }

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher));
        mBuilder.setColor(getColor(R.color.colorAccent));
        mBuilder.setLights(Color.RED, 1000, 300);
        // On Android 8+, the channel settings decide sound and vibration, and these defaults apply
        // only to older versions.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        mBuilder.setSmallIcon(R.mipmap.ic_notif);

        Bitmap bmp = null;


        NotificationManager notifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download blocks the current thread. On IOException, the notification is still
        // posted, just without the big picture.
        if (imageUrl != null && !"".equals(imageUrl)) {
            try (InputStream in = new URL(imageUrl).openConnection().getInputStream()) {
                bmp = BitmapFactory.decodeStream(in);
                NotificationCompat.BigPictureStyle bigPicS = new NotificationCompat.BigPictureStyle().bigPicture(bmp).setSummaryText(content);
                mBuilder.setStyle(bigPicS);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Creating a channel that already exists keeps its earlier user-visible settings, so
        // repeating this call on each message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mNotifyChannel = new NotificationChannel(getString(R.string.notification_channel_id), CHANNEL_NAME, importance);
            mNotifyChannel.setDescription(CHANNEL_DESC);
            mNotifyChannel.setShowBadge(true);
            mNotifyChannel.canShowBadge();
            mNotifyChannel.enableLights(true);
            mNotifyChannel.setLightColor(Color.RED);
            mNotifyChannel.enableVibration(true);
            mNotifyChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notifyManager.createNotificationChannel(mNotifyChannel);
        }
        Random rd = new Random();
        // nextInt(8779) gives 0 to 8778, so IDs range from 1222 to 10000. Random IDs let
        // notifications pile up, but a repeated ID replaces the earlier notification.
        int notification_id = rd.nextInt(8779) + 1222;

        Notification notification = mBuilder.build();
        notifyManager.notify(notification_id, notification);
    }

    private void sendNotification(Map<String, String> params) {
        Bundle bundle = new Bundle();
        // Copies the "picture" value into the launch extras; a missing key stores null.
        bundle.putString(FCM_PARAM, params.get(FCM_PARAM));
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(FROM_PUSH, 1);
        intent.putExtras(bundle);

        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String sound = params.get(SOUND);
        // The "sound" field should be a decimal integer. A missing or non-numeric value rings the
        // default sound.
        int soundid = NOTIFICATION_SOUND;
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing field lands
            // in the catch with the default code. A numeric code that matches no case still maps
            // to R.raw.notif.
            soundid = Integer.parseInt(sound);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The URI addresses the raw resource by its numeric ID within this package.
        final Uri uri = Uri.parse("android.resource://com.galsabex.merchantapp" +
                "/" + getNotificationSound(soundid));
        // A channel keeps the sound it was created with, so each sound has its own channel.
        String channelId = DEFAULT_CHANNEL_ID + "_" + getResources().getResourceEntryName(getNotificationSound(soundid));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId);

        if (!TextUtils.isEmpty(params.get(TITLE))) {
            mBuilder.setContentTitle(params.get(TITLE));
        }

        if (!TextUtils.isEmpty(params.get(TEXT))) {
            mBuilder.setContentText(params.get(TEXT));
        }

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        // Below Android 8 this builder sound is what plays; above it, the channel sound set below
        // takes over.
        mBuilder.setSound(uri);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher));
        mBuilder.setColor(getColor(R.color.colorAccent));
        mBuilder.setLights(Color.RED, 1000, 300);
        // Only vibration comes from the defaults, because DEFAULT_SOUND would override the custom
        // sound.
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setSmallIcon(R.mipmap.ic_notif);

        Bitmap bmp = null;
        // Unlike sendHippoPush, the style is attached after the stream closes. An IOException
        // skips the style, and the text-only notification is still posted.
        try {
            String imageUrl = params.get(FCM_PARAM);
            if (imageUrl != null && !"".equals(imageUrl)) {

                try (InputStream in = new URL(imageUrl).openConnection().getInputStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
                NotificationCompat.BigPictureStyle bigPicS = new NotificationCompat.BigPictureStyle().bigPicture(bmp).setSummaryText(params.get(TEXT));
                mBuilder.setStyle(bigPicS);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        NotificationManager notifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sonification content with notification usage routes the channel sound through the
            // notification volume stream.
            AudioAttributes notificationAudioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // A channel ID that already exists keeps its first sound, which is why the ID includes
            // the sound name.
            NotificationChannel mNotifyChannel = new NotificationChannel(channelId, CHANNEL_NAME, importance);
            mNotifyChannel.setDescription(CHANNEL_DESC);
            mNotifyChannel.setShowBadge(true);
            mNotifyChannel.canShowBadge();
            mNotifyChannel.enableLights(true);
            mNotifyChannel.setSound(uri, notificationAudioAttributes);
            mNotifyChannel.setLightColor(Color.RED);
            mNotifyChannel.enableVibration(true);
            mNotifyChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notifyManager.createNotificationChannel(mNotifyChannel);
        }
        Random rd = new Random();
        // Same 1222 to 10000 ID range as sendHippoPush, drawn from a fresh Random each time.
        int notification_id = rd.nextInt(8779) + 1222;

        Notification notification = mBuilder.build();
        notifyManager.notify(notification_id, notification);
    }
}
