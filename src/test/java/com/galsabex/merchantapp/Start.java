package com.galsabex.merchantapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import marketplace.OrderBackend;

/**
 * The start, run by README's start command and kept out of the tests: Robolectric, the app's host
 * here, launches the app as a launcher would and prints the screen that opens after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OrderBackend backend = new OrderBackend(Uri.parse(app.getString(R.string.base_url)).getPort());
        // A device has an id of its own; Robolectric's has none until one is given.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e81d04b7a");
        try {
            Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            Activity screen = open(shadowOf(splash).getNextStartedActivity());
            System.out.println("Opened " + screen.getClass().getName() + " loading "
                    + shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        } finally {
            backend.stop();
        }
    }
}
