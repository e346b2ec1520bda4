/*
 * Fetches an order's receipt HTML from the server and prints it in one of three ways: rendered to
 * a bitmap and sent to PrintMe, handed to an external print app through a custom URI, or printed
 * through the Android print framework from the WebView. onCreate reads the order and credentials
 * from the launching intent and calls apiHitToPrintItem. Its success callback fills printString
 * and loads it into the WebView. Each print path reads printString or that WebView, so printing
 * before the response arrives uses an empty string. The print button picks the path from a choice
 * saved in Prefs, and asks through showPrintDialog when no choice is saved.
 */
package com.galsabex.merchantapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ahmedelsayed.sunmiprinterutill.PrintMe;
import com.izettle.html2bitmap.Html2Bitmap;
import com.izettle.html2bitmap.content.WebViewContent;
import com.ralbevex.yelo.retrofit2.APIError;
import com.ralbevex.yelo.retrofit2.CommonParams;
import com.ralbevex.yelo.retrofit2.ResponseResolver;
import com.ralbevex.yelo.retrofit2.RestClient;
import com.ralbevex.yelo.retrofit2.models.BaseModel;

import java.io.OutputStreamWriter;

public class PrintActivity extends AppCompatActivity {
    Button printButton;
    WebView webview;
    String userId = "";
    String accessToken = "";
    String marketPlaceUserId = "";
    String userIdIntent = "";
    /**
     * Receipt HTML from the server. It is empty until apiHitToPrintItem succeeds and is read by
     * printSunmi, print and writeToFile.
     */
    String printString = "";
    String orderId = "";
    String userType = "";
    String autoPrint = "";
    private PrintMe printMe;
    private Dialog dialog;
    private SharedPreferences prefs;

    /**
     * Kept for printStar's check of whether the external print app is installed.
     */
    PackageManager pm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_print);
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        printMe = new PrintMe(this);
        printButton = findViewById(R.id.printBUtton);
        printMe = new PrintMe(PrintActivity.this);
        webview = findViewById(R.id.webview);
        webview.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is on so that scripts in the receipt HTML run when the page is rendered for
        // the framework print path.
        webview.getSettings().setJavaScriptEnabled(true);
        pm = getPackageManager();

        // Extras are read only when present. Without them no request is made and printString stays
        // empty.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra(Constants.ORDER_ID);
            accessToken = getIntent().getStringExtra(Constants.ACCESS_TOKEN);
            marketPlaceUserId = getIntent().getStringExtra(Constants.MARKETPLACE_USERID);
            userIdIntent = getIntent().getStringExtra(Constants.USER_ID);
            userType = getIntent().getStringExtra(Constants.USER_TYPE);

            // orderId must be a decimal integer string. Integer.parseInt throws
            // NumberFormatException otherwise, and also when the extra is missing and orderId is
            // null.
            apiHitToPrintItem(Integer.parseInt(orderId), accessToken, marketPlaceUserId, userIdIntent, userType);
        }

        // The saved choice is checked in a fixed order: star, then webview, then sunmi. The
        // selection dialog opens only when none of the three keys holds its marker value, and a
        // choice made in that dialog saves a marker, so later clicks skip it.
        printButton.setOnClickListener(v -> {
            String sunmiClicked = Prefs.with(PrintActivity.this).getString("Sunmi Clicked");
            String starClicked = Prefs.with(PrintActivity.this).getString("Star clicked");
            String webviewClicked = Prefs.with(PrintActivity.this).getString("Webview clicked");

            if (starClicked != null && starClicked.equalsIgnoreCase("star")) {
                printStar();
            } else if (webviewClicked != null && webviewClicked.equalsIgnoreCase("webview")) {
                printOrderWebView();
            } else if (sunmiClicked != null && sunmiClicked.equalsIgnoreCase("sunmi")) {
                printSunmi();
            } else {
                showPrintDialog();
            }
        });

        // Runs on every create, but does nothing unless the launching intent carries a data URI
        // with a scheme.
        OutputReturnValue();
    }

    /**
     * Asks PackageManager for the package info. NameNotFoundException means the package is absent,
     * and a null manager also counts as not installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        if (packageManager == null) {
            return false;
        }

        try {
            packageManager.getPackageInfo(packagename, 0);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the launching intent's data URI in a dialog whose OK button closes the activity. A
     * launch without a scheme returns at once, so the normal print screen stays up.
     */
    private void OutputReturnValue() {
        Intent intent = getIntent();

        String scheme = intent.getScheme();
        if (scheme == null) {
            // No return data exists.
            return;
        }

        // Get return data.
        new AlertDialog.Builder(this)
                .setTitle("Result")
                .setMessage(intent.getDataString())
                .setPositiveButton("OK",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        finish();
                    }
                })
                .show();
    }

    private void print() {
        Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.scheme("starpassprnt");
        uriBuilder.authority("v1");
        uriBuilder.path("/print/nopreview");

        //print settings
        uriBuilder.appendQueryParameter("size", "2");
        uriBuilder.appendQueryParameter("back", "print_yelo://");
        uriBuilder.appendQueryParameter("popup", "enable");

        //print contents
        writeToFile();
        uriBuilder.appendQueryParameter("html", printString);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(uriBuilder.build());
        startActivity(intent);
    }

    /**
     * Sends the credentials, job id and user type as one parameter map through RestClient. The
     * call is enqueued, so this method returns at once and the result arrives later in
     * ResponseResolver's callbacks.
     */
    public void apiHitToPrintItem(int jobId, String accessToken, String marketPlaceUserId, String userId, String userType) {
        CommonParams.Builder builder = new CommonParams.Builder();
        builder.add("access_token", accessToken).add("marketplace_user_id", marketPlaceUserId);
        builder.add("user_id", userId);
        builder.add("job_id", jobId);
        builder.add("user_type", userType);

        RestClient.getApiInterface(PrintActivity.this).printOrderDetail(builder.build().getMap()).enqueue(new ResponseResolver<BaseModel>(PrintActivity.this, true, true) {
            @Override
            public void success(BaseModel baseModel) {
                // The response data is cast to String, so it must be the HTML text. Loading it
                // into the WebView here is what printOrderWebView later prints.
                printString = (String) baseModel.data;
                webview.loadDataWithBaseURL("blarg://ignored", printString, "text/HTML", "UTF-8", "");
            }

            @Override
            public void failure(APIError error, BaseModel baseModel) {

            }
        });
    }

    /**
     * Overwrites index.html in app-private storage with printString. Any I/O error is shown as a
     * toast rather than thrown, and print() goes on either way.
     */
    private void writeToFile() {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("index.html", MODE_PRIVATE));
            outputStreamWriter.write(printString);
            outputStreamWriter.close();
        } catch (Exception e) {
            Toast.makeText(this, "Exception: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * show dialog to select the print type
     */
    private void showPrintDialog() {
        // The dialog has no title and can't be cancelled by back or outside touches, so it closes
        // only through Select or Cancel.
        dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.printer_dialog_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        RadioButton starPrintButton = dialog.findViewById(R.id.RBStarPrint);
        RadioButton webviewPrintButton = dialog.findViewById(R.id.RBWVPrint);
        RadioButton sunmiPrintButton = dialog.findViewById(R.id.RBSunmiPrint);
        TextView headingView = dialog.findViewById(R.id.tv_heading);
        Button selectButton = dialog.findViewById(R.id.BTSelect);
        Button cancelButton = dialog.findViewById(R.id.BTCancel);

        sunmiPrintButton.setText(R.string.text_sunmi_printer);
        starPrintButton.setText(R.string.text_star_printer);
        webviewPrintButton.setText(R.string.text_webview_print);
        headingView.setText(R.string.text_select_print_type);

        // If no radio button is checked the else branch runs, so pressing Select with nothing
        // picked saves and uses the webview path. Each choice saves only its own key, and the
        // dialog is dismissed after the print call has started.
        selectButton.setOnClickListener(v -> {
            if (sunmiPrintButton.isChecked()) {
                Prefs.with(v.getContext()).save("Sunmi Clicked", "sunmi");
                printSunmi();
            } else if (starPrintButton.isChecked()) {
                Prefs.with(v.getContext()).save("Star clicked", "star");
                printStar();

            } else {
                Prefs.with(v.getContext()).save("Webview clicked", "webview");
                printOrderWebView();
            }
            dialog.dismiss();
        });

        // Cancel saves nothing, so the next print click opens the dialog again.
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The HTML is rendered to a Bitmap on a background thread in doInBackground. onPostExecute
     * runs on the main thread and passes the bitmap to PrintMe only when it is non-null, so a
     * failed render prints nothing.
     */
    private void printSunmi() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return new Html2Bitmap.Builder()
                        .setStrictMode(true)
                        .setContext(PrintActivity.this)
                        .setContent(WebViewContent.html(printString))
                        .build()
                        .getBitmap();

            }

            protected void onPostExecute(Bitmap result) {
                if(result != null)
                    printMe.sendImageToPrinter(result);
            }
        }.execute();
    }

    /**
     * Calls print() directly when the external print app's package is present. Otherwise an alert
     * offers to open its store page, trying the market: scheme first and falling back to the https
     * page when no app handles that scheme.
     */
    private void printStar() {
        if(isPackageInstalled("jp.star_m.passprnt", pm)) {
            print();
        } else {
            new AlertDialog.Builder(PrintActivity.this, R.style.AlertDialogTheme)
                    .setTitle("Install APK")
                    .setMessage("Install PASSPrnt app first!")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.star_m.passprnt")));
                            }
                            catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.star_m.passprnt")));
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Prints whatever the WebView currently shows, normally the receipt loaded by
     * apiHitToPrintItem. It goes through the system print service with default print attributes,
     * and the pages come from the WebView's own print adapter.
     */
    public void printOrderWebView() {
        // Create a print job with name and adapter instance
        PrintManager printManager = (PrintManager) this
                .getSystemService(PRINT_SERVICE);
        String jobName = " My Print Job";
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter("MyDocument");

        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }
}
