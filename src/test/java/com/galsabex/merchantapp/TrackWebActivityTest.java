/*
 * Robolectric tests of the tracking screen, opened with a TRACK_URL extra before each test. They
 * check the loaded URL and the toolbar title. They check that the page's camera and location
 * requests are put to the user in a dialog and answered by the chosen button, and that a popup
 * closing itself removes only its own WebView. The back button is checked with the helper shared
 * with WebActivityTest.
 */
package com.galsabex.merchantapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TrackWebActivityTest implements Constants {
    private static final String TRACK = "http://127.0.0.1:8090/track/1001";

    private TrackWebActivity activity;
    private ShadowWebView webview;

    @Before
    public void openTracking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackWebActivity.class).putExtra(TRACK_URL, TRACK);
        activity = Robolectric.buildActivity(TrackWebActivity.class, intent).setup().get();
        webview = shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /**
     * Clicks a button of the newest alert dialog, then idles the main looper so the click's
     * listener has run before the caller checks.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loadsTheTrackingPageUnderItsTitle() {
        assertEquals(TRACK, webview.getLastLoadedUrl());
        assertEquals("Tracking", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void pageRequestsForCameraAndLocationAreAsked() {
        // The one-slot array lets the anonymous request record its answer, because inner classes
        // capture only effectively final locals.
        String[] granted = new String[1];
        WebChromeClient chrome = webview.getWebChromeClient();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(TRACK); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources[0]; }
            public void deny() { granted[0] = "denied"; }
        });
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);

        Object[] location = new Object[3];
        // The callback receives origin, allow and retain; denying must pass false for both, so the
        // refusal is not kept for that origin.
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:8090", (origin, allow, retain) -> {
            location[0] = origin; location[1] = allow; location[2] = retain;
        });
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertArrayEquals(new Object[]{"http://127.0.0.1:8090", false, false}, location);
    }

    private WebView openPopup(WebView page) {
        // The transport is created from the opening WebView, and the popup is read back from it
        // after onCreateWindow has set it.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        // The arguments mean not a dialog and started by a user gesture; the message carries the
        // transport, as a WebView sends it for a new window.
        webview.getWebChromeClient().onCreateWindow(page, false, true,
                Message.obtain(new Handler(getMainLooper()), 0, transport));
        return transport.getWebView();
    }

    @Test
    public void aPopupThatClosesItselfLeavesTheOtherOpen() {
        WebView page = activity.findViewById(R.id.webview);
        WebView first = openPopup(page);
        WebView second = openPopup(page);

        // The first popup closes itself through its own chrome client, so only the second must
        // remain a child of the page.
        shadowOf(first).getWebChromeClient().onCloseWindow(first);
        assertEquals(1, page.getChildCount());
        assertSame(second, page.getChildAt(0));
    }

    @Test
    public void backGoesBackInThePageHistoryThenCloses() {
        WebActivityTest.assertBackGoesBackThenCloses(activity, webview);
    }
}
