/*
 * Robolectric tests of the splash screen that move the main looper's clock to check when it starts
 * WebActivity, which extras it passes, and that it finishes itself. A plain launch must wait three
 * seconds. A launch from an announcement push must open the panel within 100 ms and carry its
 * announcements flag.
 */
package com.galsabex.merchantapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest implements Constants {

    @Test
    public void splashOpensThePanelWithTokenAndDeviceIdAfterThreeSeconds() {
        // Robolectric has no device id until one is set, so the test gives one to see it passed on
        // as DEVICE_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

        // At 2999 ms nothing has started yet; one more millisecond reaches 3000 ms and the delayed
        // start runs, which pins the delay to exactly three seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));

        Intent panel = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), panel.getComponent().getClassName());
        assertNotNull(panel.getStringExtra(DEVICE_TOKEN));
        assertEquals("device-42", panel.getStringExtra(DEVICE_ID));
        // The default of -5 tells a missing extra apart from the expected 0, so the splash must
        // put the flag even when it is off.
        assertEquals(0, panel.getIntExtra(IS_SHOW_ANNOUNCEMENTS_SECTION, -5));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchFromAnAnnouncementPushWaitsOnlyAMoment() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(FROM_PUSH, 1).putExtra(IS_SHOW_ANNOUNCEMENTS_SECTION, 1);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, push).setup().get();

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent panel = shadowOf(splash).getNextStartedActivity();
        assertEquals(1, panel.getIntExtra(IS_SHOW_ANNOUNCEMENTS_SECTION, -5));
        assertTrue(splash.isFinishing());
    }
}
