/*
 * Shows a tracking page, whose URL comes from the launching intent, inside an AdvancedWebView with
 * JavaScript, DOM storage, geolocation and multiple windows turned on. A WebViewClient hides the
 * view while each page loads and shows it when loading ends. WebChromeClient callbacks turn
 * camera, microphone and location requests into OK/Cancel dialogs. A page that opens a new window
 * gets a child AdvancedWebView, added inside the opening view and handed back through
 * WebViewTransport, and the child is removed and destroyed when the page closes it. Activity
 * lifecycle, result and back events are forwarded to the main web view.
 */
package com.galsabex.merchantapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import im.delight.android.webview.AdvancedWebView;

public class TrackWebActivity extends AppCompatActivity implements AdvancedWebView.Listener, Constants {
    /**
     * Fixed user agent for the main view only. Child windows build theirs from the device default
     * in setNewWebViewProperties.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/84.0.4147.135 Mobile Safari/535.19";

    private AdvancedWebView myWebView;
    private String url;
    private ProgressBar loader;
    /**
     * Holds the most recent child window. Each onCreateWindow call replaces it.
     */
    private AdvancedWebView newWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_web);
        // init must run before loadUrl because it assigns myWebView through setWebViewProperties.
        init();

        // TRACK_URL comes from the Constants interface this class implements, and the activity
        // loads whatever URL that extra holds.
        url = getIntent().getStringExtra(TRACK_URL);
        myWebView.loadUrl(url);
        // The view is hidden when a page starts and shown when it finishes, so a page that never
        // finishes loading stays invisible.
        myWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                Log.d("URLCHANGEonPageFinished", url);
                view.setVisibility(View.VISIBLE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("URLCHANGEonPageStarted", url);
                view.setVisibility(View.INVISIBLE);
                super.onPageStarted(view,url,favicon);
            }

            // Both overloads defer to the default WebViewClient behaviour, which returns false, so
            // links keep loading inside this web view.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view,request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view,url);
            }
        });

        // Permission and location prompts from the page go through the confirm dialogs below.
        myWebView.setWebChromeClient(new WebChromeClient() {
            public void onPermissionRequest(PermissionRequest request) {
                TrackWebActivity.this.confirmPermissionRequest(request);
            }

            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                TrackWebActivity.this.confirmGeolocationRequest(origin, callback);
            }

            // setNewWebViewProperties runs first because it assigns newWebView, which the next
            // statement needs. sendToTarget then delivers the transport holding the child, and
            // returning true tells WebView that a window was created.
            public boolean onCreateWindow (WebView view, boolean dialog, boolean userGesture,
                                           android.os.Message resultMsg) {

                setNewWebViewProperties(view, resultMsg);

                // The child gets its own chrome client so its prompts use the same dialogs and its
                // window.close() reaches handleCloseWebWindowRequest together with the opener
                // view.
                newWebView.setWebChromeClient(new WebChromeClient() {
                    public void onCloseWindow(WebView window) {
                        super.onCloseWindow(window);
                        TrackWebActivity.this.handleCloseWebWindowRequest(view, (AdvancedWebView) window);
                    }

                    public void onPermissionRequest(PermissionRequest request) {
                        TrackWebActivity.this.confirmPermissionRequest(request);
                    }

                    public void onGeolocationPermissionsShowPrompt(String origin,
                                                                   GeolocationPermissions.Callback callback) {
                        TrackWebActivity.this.confirmGeolocationRequest(origin, callback);
                    }
                });

                resultMsg.sendToTarget();

                return true;
            }

            private void  setNewWebViewProperties( WebView view, android.os.Message resultMsg ){
                newWebView = new AdvancedWebView(TrackWebActivity.this);
                // A throwaway WebView is created only to read the device's default user agent,
                // then destroyed.
                WebView userAgentWebView = new WebView(TrackWebActivity.this);
                String ua = userAgentWebView.getSettings().getUserAgentString();
                userAgentWebView.destroy();

                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setGeolocationDatabasePath( getFilesDir().getPath() );
                newWebView.getSettings().setSupportMultipleWindows(true);
                newWebView.clearCache(true);
                newWebView.clearHistory();
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // For example, a default containing (Linux; Android 10; wv) becomes (Linux;
                // Android 10), with WebViewApp Foo/1 joined to the end without a space.
                newWebView.getSettings().setUserAgentString((ua + "WebViewApp Foo/1").replace("; wv", ""));
                newWebView.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

                // The child is attached to the opener at full size, then placed in the
                // WebViewTransport from resultMsg so the new window's content loads into it.
                view.addView( newWebView);

                // The cast relies on WebView passing a WebViewTransport in resultMsg.obj for
                // onCreateWindow.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView( newWebView );

                newWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
        });
    }

    /**
     * Sets the toolbar as the action bar with a back arrow and no default title, and sets the
     * tracking title on the custom title view.
     */
    private void init() {
        loader = findViewById(R.id.loader);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvTitle.setText(R.string.text_tracking);

        setWebViewProperties();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    private void setWebViewProperties() {
        myWebView = findViewById(R.id.webview);

        myWebView.getSettings().setJavaScriptEnabled(true);

        // The activity is passed both as the host activity and as the listener for
        // AdvancedWebView's page and download callbacks.
        myWebView.setListener(this,this);
        myWebView.getSettings().setUserAgentString(USER_AGENT);
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setSupportMultipleWindows(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setGeolocationEnabled(true);
        // Geolocation data is stored under the app's files directory, the same path child windows
        // use.
        myWebView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath() );
        myWebView.setMixedContentAllowed(false);
    }

    /**
     * OK grants every resource the page asked for. Cancel denies the request, and so does backing
     * out of the dialog through the cancel listener, so no choice leaves it unanswered.
     */
    private void confirmPermissionRequest(PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(request.getOrigin() + " wants to use your camera or microphone.")
                .setPositiveButton(android.R.string.ok, (d, w) -> request.grant(request.getResources()))
                .setNegativeButton(android.R.string.cancel, (d, w) -> request.deny())
                .setOnCancelListener(d -> request.deny())
                .show();
    }

    /**
     * The last invoke argument is false, so the answer isn't remembered and the origin is asked
     * again on its next request. Cancelling or backing out counts as a refusal.
     */
    private void confirmGeolocationRequest(String origin, GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(this)
                .setMessage(origin + " wants to use your location.")
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                .setOnCancelListener(d -> callback.invoke(origin, false, false))
                .show();
    }

    /**
     * handle a window.close() action from a child WebWindow
     */
    private void handleCloseWebWindowRequest(WebView mainWindow, AdvancedWebView childWebWindow) {
        // A close with no child window has nothing to detach.
        if (childWebWindow == null) {
            return;
        }

        // Detaches the child from the opener, then calls its onDestroy to release it.
        mainWindow.removeView( childWebWindow);
        childWebWindow.setVisibility( View.VISIBLE );
        childWebWindow.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the web view resumes and pauses together with the activity.
        myWebView.onResume();
    }

    @Override
    protected void onPause() {
        myWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own onDestroy runs.
        myWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are passed on so that requests the web view started through this activity
        // receive them.
        myWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when myWebView.onBackPressed() returns true.
        // Otherwise the press is consumed here.
        if (!myWebView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
