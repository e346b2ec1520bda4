package com.galsabex.merchantapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The merchant web panel. It loads the panel_url setting with the push token, the device id and
 * the announcement flag as query parameters, and lets the panel page open an order's receipt or its
 * tracking page through the "Android" JavaScript interface.
 */
public class WebActivity extends AppCompatActivity implements Constants {
    public static final String JS_INTERFACE = "Android";

    private WebView webview;
    private ProgressBar progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webview = findViewById(R.id.webview);
        progressWheel = findViewById(R.id.progress_wheel);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(this, JS_INTERFACE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressWheel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressWheel.setVisibility(View.GONE);
            }
        });

        Intent intent = getIntent();
        Uri url = Uri.parse(getString(R.string.panel_url)).buildUpon()
                .appendQueryParameter(DEVICE_TOKEN, intent.getStringExtra(DEVICE_TOKEN))
                .appendQueryParameter(DEVICE_ID, intent.getStringExtra(DEVICE_ID))
                .appendQueryParameter(IS_SHOW_ANNOUNCEMENTS_SECTION,
                        String.valueOf(intent.getIntExtra(IS_SHOW_ANNOUNCEMENTS_SECTION, 0)))
                .build();
        webview.loadUrl(url.toString());
    }

    /** Called by the panel page to show and print an order's receipt. */
    @JavascriptInterface
    public void printOrder(String orderId, String accessToken, String marketplaceUserId,
                           String userId, String userType) {
        Intent intent = new Intent(this, PrintActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(ACCESS_TOKEN, accessToken);
        intent.putExtra(MARKETPLACE_USERID, marketplaceUserId);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_TYPE, userType);
        startActivity(intent);
    }

    /** Called by the panel page to show an order's tracking page. */
    @JavascriptInterface
    public void trackOrder(String trackUrl) {
        startActivity(new Intent(this, TrackWebActivity.class).putExtra(TRACK_URL, trackUrl));
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
