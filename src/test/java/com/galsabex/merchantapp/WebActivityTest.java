/*
 * Robolectric tests of the merchant panel, each opened with a push token, a device id and the
 * announcements flag. They check that the three values reach the panel URL as query parameters,
 * and that the progress wheel follows page start and finish. They also check that the JavaScript
 * interface starts the receipt and tracking screens with their extras, and the back button. The
 * back check is a static helper that TrackWebActivityTest also uses.
 */
package com.galsabex.merchantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest implements Constants {
    private WebActivity activity;
    private WebView webview;
    private ShadowWebView shadowWebView;

    @Before
    public void openPanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(DEVICE_TOKEN, "token 1&2").putExtra(DEVICE_ID, "device-42")
                .putExtra(IS_SHOW_ANNOUNCEMENTS_SECTION, 1);
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webview = activity.findViewById(R.id.webview);
        shadowWebView = shadowOf(webview);
    }

    @Test
    public void loadsThePanelWithTokenDeviceIdAndFlagWhileTheWheelTurns() {
        Uri url = Uri.parse(shadowWebView.getLastLoadedUrl());
        // Starting with panel_url plus ? requires the setting itself to carry no query, with the
        // three parameters added after it.
        assertTrue(url.toString().startsWith(activity.getString(R.string.panel_url) + "?"));
        assertEquals("token 1&2", url.getQueryParameter(DEVICE_TOKEN));
        assertEquals("device-42", url.getQueryParameter(DEVICE_ID));
        // The int flag arrives as the string 1, because the activity writes it with
        // String.valueOf.
        assertEquals("1", url.getQueryParameter(IS_SHOW_ANNOUNCEMENTS_SECTION));

        View wheel = activity.findViewById(R.id.progress_wheel);
        // The client's callbacks are invoked directly: the wheel must be VISIBLE on page start and
        // GONE on finish.
        shadowWebView.getWebViewClient().onPageStarted(webview, url.toString(), null);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        shadowWebView.getWebViewClient().onPageFinished(webview, url.toString());
        assertEquals(View.GONE, wheel.getVisibility());
    }

    @Test
    public void panelPageOpensAReceiptAndATrackingPage() {
        // The object registered under Android is the activity itself, so the calls below act as
        // the page's JavaScript would.
        WebActivity panel = (WebActivity) shadowWebView.getJavascriptInterface(WebActivity.JS_INTERFACE);
        panel.printOrder("1001", "secret", "7", "12", "1");
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("1001", print.getStringExtra(ORDER_ID));
        assertEquals("secret", print.getStringExtra(ACCESS_TOKEN));
        assertEquals("7", print.getStringExtra(MARKETPLACE_USERID));
        assertEquals("12", print.getStringExtra(USER_ID));
        assertEquals("1", print.getStringExtra(USER_TYPE));

        panel.trackOrder("http://127.0.0.1:8090/track/1001");
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackWebActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/track/1001", track.getStringExtra(TRACK_URL));
    }

    /** Back goes back in the page history while there is one, then closes the screen. */
    static void assertBackGoesBackThenCloses(Activity activity, ShadowWebView webview) {
        // setCanGoBack fakes page history; with history, back must call goBack once and keep the
        // screen open.
        webview.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webview.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history, back falls through to the default handling, which finishes the
        // activity.
        webview.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInThePageHistoryThenCloses() {
        assertBackGoesBackThenCloses(activity, shadowWebView);
    }
}
