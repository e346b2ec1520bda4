/*
 * Robolectric tests of the receipt screen against a local order backend, started on base_url's
 * port before each test and stopped after it. openReceipt launches PrintActivity for an order and
 * waits until either receipt HTML is loaded or a toast appears, because the network answer arrives
 * on another thread. The tests cover the shown receipt, an error answer, an unreachable backend
 * and each choice in the printer dialog: the saved star choice sent to an external print app by
 * URL, the RBSunmiPrint image file, and the system print service.
 */
package com.galsabex.merchantapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import com.ahmedelsayed.sunmiprinterutill.PrintMe;
import com.ralbevex.yelo.retrofit2.ProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import marketplace.OrderBackend;

@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest implements Constants {
    private OrderBackend backend;

    @Before
    public void startBackend() throws Exception {
        // The backend listens on base_url's port, so the app's RestClient reaches it.
        backend = new OrderBackend(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as the network answers on another thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms give up after roughly ten seconds; the loop then just stops, and the
        // assertions that follow report the failure.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // Network callbacks are posted to the main looper, which Robolectric runs only when
            // told, so each round idles it before checking again.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static PrintActivity openReceipt(String orderId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintActivity.class)
                .putExtra(ORDER_ID, orderId).putExtra(ACCESS_TOKEN, "secret")
                .putExtra(MARKETPLACE_USERID, "7").putExtra(USER_ID, "12").putExtra(USER_TYPE, "1");
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        ShadowWebView webview = shadowOf((WebView) activity.findViewById(R.id.webview));
        waitFor(() -> webview.getLastLoadDataWithBaseURL() != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static String shownReceipt(PrintActivity activity) {
        ShadowWebView.LoadDataWithBaseURL shown =
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // This is null when the WebView never got loadDataWithBaseURL.
        return shown == null ? null : shown.data;
    }

    private static void choosePrinter(PrintActivity activity, int radioButton) {
        // With no saved printer, the print tap opens the choice dialog; the radio button picks a
        // printer and BTSelect confirms it.
        activity.findViewById(R.id.printBUtton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radioButton).performClick();
        dialog.findViewById(R.id.BTSelect).performClick();
    }

    @Test
    public void showsTheAskedOrdersReceipt() throws Exception {
        String receipt = shownReceipt(openReceipt("1002"));
        assertTrue(receipt, receipt.contains("Order #1002"));
        // The exact fragments check that the item rows and the bold total reach the WebView
        // unchanged, not just the order number.
        assertTrue(receipt, receipt.contains("3 x Garlic naan</td><td>5.40"));
        assertTrue(receipt, receipt.contains("<b>23.70</b>"));
        assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        for (String kept : new String[]{"activity", "tvProgress"}) {
            // Reflection reads ProgressDialog's static activity and tvProgress fields; both must
            // be null after dismiss, so the finished screen is not kept referenced.
            Field field = ProgressDialog.class.getDeclaredField(kept);
            field.setAccessible(true);
            assertNull("the dismissed dialog lets go of its " + kept, field.get(null));
        }
    }

    @Test
    public void unknownOrderShowsTheErrorAndNoReceipt() throws Exception {
        PrintActivity activity = openReceipt("9999");
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast());
        assertNull(shownReceipt(activity));
    }

    @Test
    public void unreachableBackendShowsTheFailureAndNoReceipt() throws Exception {
        // With the backend stopped first, the request fails to connect, and the toast carries that
        // failure's message, which names the host.
        backend.stop();
        PrintActivity activity = openReceipt("1001");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertNull(shownReceipt(activity));
    }

    @Test
    public void firstTapAsksThePrinterAndStarWithoutPassprntOffersTheStore() throws Exception {
        PrintActivity activity = openReceipt("1001");
        choosePrinter(activity, R.id.RBStarPrint);
        // The choice is saved under the key Star clicked, which lets a later tap skip the dialog.
        assertEquals("star", Prefs.with(activity).getString("Star clicked"));

        // The print app is not installed here, so the screen offers to install it; confirming
        // opens its store page.
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install APK", shadowOf(install).getTitle().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so idling runs the
        // listener before the started activity is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=jp.star_m.passprnt",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void savedStarChoiceSendsTheReceiptToPassprnt() throws Exception {
        PackageInfo passprnt = new PackageInfo();
        passprnt.packageName = "jp.star_m.passprnt";
        // Installing the print app and saving the star choice first makes the print tap go
        // straight to it, with no dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(passprnt);
        Prefs.with(RuntimeEnvironment.getApplication()).save("Star clicked", "star");
        PrintActivity activity = openReceipt("1003");

        activity.findViewById(R.id.printBUtton).performClick();

        Uri print = shadowOf(activity).getNextStartedActivity().getData();
        // The part before ? is the print command; the query carries the return URL and the same
        // HTML that the WebView shows.
        assertEquals("starpassprnt://v1/print/nopreview", print.toString().split("\\?")[0]);
        assertEquals("print_yelo://", print.getQueryParameter("back"));
        assertEquals(shownReceipt(activity), print.getQueryParameter("html"));
    }

    @Test
    public void passprntsAnswerShowsTheResultDialog() {
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("print_yelo://?passprnt_code=0"));
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class, answer).setup().get();

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Result", shadowOf(result).getTitle().toString());
        assertEquals("print_yelo://?passprnt_code=0", shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sunmiChoiceSendsTheReceiptImageToThePrinter() throws Exception {
        PrintActivity activity = openReceipt("1001");
        // The test waits for PRINTED_FILE to appear in filesDir and then decodes it, so the
        // receipt must be written as a readable image of non-zero height.
        File printed = new File(activity.getFilesDir(), PrintMe.PRINTED_FILE);
        choosePrinter(activity, R.id.RBSunmiPrint);
        waitFor(printed::exists);
        assertTrue(BitmapFactory.decodeFile(printed.getPath()).getHeight() > 0);
    }

    /** The print service's side: records the job that the app hands to the PrintManager. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static String jobName;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            // No PrintJob is returned, since the test needs only the job name.
            return null;
        }
    }

    @Test
    @Config(shadows = RecordingPrintManager.class)
    public void webViewChoiceHandsTheReceiptToThePrintService() throws Exception {
        choosePrinter(openReceipt("1001"), R.id.RBWVPrint);
        // The leading space is part of the job name that the screen passes to PrintManager.print.
        assertEquals(" My Print Job", RecordingPrintManager.jobName);
    }
}
