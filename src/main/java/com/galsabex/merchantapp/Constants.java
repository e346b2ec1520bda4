/*
 * Shared string keys and numeric codes that the app's classes implement as an interface so they
 * can use them unqualified. Some keys name intent extras passed from a notification tap to the
 * splash screen and on to the web screen. Others name fields of the push data payload, and the
 * integers are sound codes that getNotificationSound maps to raw audio resources.
 */
package com.galsabex.merchantapp;

public interface Constants {
    String MARKETPLACE_USERID = "MARKETPLACE_USERID";
    String DEVICE_ID = "DEVICE_ID";
    String ACCESS_TOKEN = "ACCESS_TOKEN";
    /**
     * Compared case-insensitively with the push_source field to pick the JSON-message notification
     * path.
     */
    String FUGU = "FUGU";
    String DEVICE_TOKEN = "DEVICE_TOKEN";
    String USER_TYPE = "USER_TYPE";
    String USER_ID = "USER_ID";
    String ORDER_ID = "ORDER_ID";
    String TRACK_URL = "TRACK_URL";
    String MYPREF = "MyPref";
    String AUTO_PRINT = "AUTO_PRINT";
    String ACCESSTOKEN_URL = "ACCESSTOKEN_URL";

    String IS_SHOW_ANNOUNCEMENTS_SECTION = "IS_SHOW_ANNOUNCEMENTS_SECTION";
    String FROM_PUSH = "FROM_PUSH";


    /**
     * Codes 0 to 10 as parsed from the push "sound" field; getNotificationSound treats any other
     * value like 0.
     */
    int NOTIFICATION_SOUND = 0;
    int NOTIFICATION_SOUND1 = 1;
    int NOTIFICATION_SOUND2 = 2;
    int NOTIFICATION_SOUND3 = 3;
    int NOTIFICATION_SOUND4 = 4;
    int NOTIFICATION_SOUND5 = 5;
    int NOTIFICATION_SOUND6 = 6;
    int NOTIFICATION_SOUND7 = 7;
    int NOTIFICATION_SOUND8 = 8;
    int NOTIFICATION_SOUND9 = 9;
    public static final int NOTIFICATION_SOUND10 = 10;



    /**
     * Field names read from push data; message and custom_attributes hold JSON text rather than
     * plain strings.
     */
    public static final String PUSH_SOURCE = "push_source";

    public static final String MESSAGE = "message";
    public static final String TITLE = "title";
    public static final String IS_ANNOUNCEMENT_PUSH = "is_announcement_push";
    public static final String CUSTOM_ATTRIBUTES = "custom_attributes";
    public static final String IMAGE = "image";
    public static final String IMAGE_URL = "image_url";
    public static final String TEXT = "text";
}
