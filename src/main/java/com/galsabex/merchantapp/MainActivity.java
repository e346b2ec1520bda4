/*
 * Acts as a splash screen that fetches the messaging token and then opens WebActivity after a
 * delay. onCreate reads the device ID and any notification extras, then requests the token. On
 * success it posts a delayed launch that passes the token, the announcement flag and the device
 * ID, and closes the splash. A second token request shows a toast and closes the screen if it
 * fails. The delay is 100 ms when the screen was opened from a notification and 3000 ms otherwise.
 */
package com.galsabex.merchantapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements Constants {

    /**
     * Created in onCreate on the main thread, so the posted launch runs there too; onDestroy
     * clears it.
     */
    private Handler mWaitHandler;
    private static final int DELAY = 3000;
    /**
     * Static, so every instance shares it; each successful token callback overwrites it before
     * posting.
     */
    private static int DELAY_CURRENT = DELAY;
    private static final int DELAY_PUSH = 100;
    private String token, deviceId;
    /**
     * Both stay 0 when the activity starts with no extras; they become -1 when extras exist but
     * lack the key.
     */
    private int isShowAnnouncementSection = 0, fromPush = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mWaitHandler = new Handler();
        readDeviceId();
        // getIntent() is checked for null, but getExtras() may still be null for a plain launcher
        // start.
        Bundle bundle = Objects.requireNonNull(getIntent()).getExtras();
        if(bundle != null){
            isShowAnnouncementSection = bundle.getInt(IS_SHOW_ANNOUNCEMENTS_SECTION, -1);
            fromPush = bundle.getInt(FROM_PUSH, -1);
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // onComplete also runs on failure; this branch only records the message
                        // and schedules nothing, so the failure listener below closes the screen.
                        if (!task.isSuccessful()) {
                            token = task.getException().getMessage();
                            Log.w("FCM TOKEN Failed", task.getException());

                        } else {
                            token = task.getResult();
                            // Example: a tap on a notification sets FROM_PUSH to 1 and gives a 100
                            // ms wait, while a launcher start (0) or a bundle without the key (-1)
                            // waits 3000 ms.
                            if(fromPush == 1)
                                DELAY_CURRENT = DELAY_PUSH;
                            else
                                DELAY_CURRENT = DELAY;

                            mWaitHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Intent intent = new Intent(getApplicationContext(),
                                                WebActivity.class);
                                        intent.putExtra(DEVICE_TOKEN, token);
                                        intent.putExtra(IS_SHOW_ANNOUNCEMENTS_SECTION, isShowAnnouncementSection);
                                        intent.putExtra(DEVICE_ID, deviceId);
                                        startActivity(intent);
                                        // Finishing removes the splash from the back stack, so
                                        // Back from WebActivity does not return here.
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, DELAY_CURRENT);
                        }
                    }
                });
        // Starts a separate token request; only its failure is handled, by showing a toast and
        // closing the activity.
        FirebaseMessaging.getInstance().getToken().addOnFailureListener(new
                                                                                OnFailureListener() {
                                                                                    @Override
                                                                                    public void onFailure(@NonNull Exception e) {
                                                                                        Toast.makeText(MainActivity.this, "Please restart app.Your internet connection seems to be unstable.",
                                                                                                Toast.LENGTH_SHORT).show();
                                                                                        finish();
                                                                                    }
                                                                                });

    }

    @Override
    protected void onDestroy() {
        // A splash closed during the wait opens nothing afterwards.
        mWaitHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * ANDROID_ID is read from the system secure settings and passed on to WebActivity as
     * DEVICE_ID.
     */
    private void readDeviceId() {
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


}
