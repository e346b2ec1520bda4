/*
 * Application-wide blocking progress indicator held in static fields, so at most one dialog is
 * tracked at a time. show records the activity and builds a dimmed dialog that cannot be
 * cancelled, or does nothing if one is already visible. dismiss closes it and clears the statics.
 * Every call pairs a show with a later dismiss, and errors are logged or ignored rather than
 * thrown.
 */
package com.ralbevex.yelo.retrofit2;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsabex.merchantapp.R;

public class ProgressDialog
{

    private static final String TAG               = ProgressDialog.class.getSimpleName();
    /**
     * Static, so the dialog and label are shared by every caller across activities.
     */
    private static Dialog       progressDialog;
    private static TextView     tvProgress;
    private static Activity activity;


    public static void show(Activity mactivity) {
        show(mactivity, "");
    }

    public static void show(Activity mactivity, String message)
    {
        activity = mactivity;
        try
        {
            // A second show while one is visible keeps the first dialog and ignores the new
            // message.
            if (progressDialog != null && progressDialog.isShowing())
                return;

            progressDialog = new Dialog(activity, R.style.progressbarstyle);
            progressDialog.setContentView(R.layout.dialog_progress);

            tvProgress = progressDialog.findViewById(R.id.tvProgress);
            tvProgress.setText(message);
            // The label gets the message text but is hidden, so only the layout's other content is
            // shown.
            tvProgress.setVisibility(View.GONE);

            Window window = progressDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims the window behind the dialog to 60 percent.
            lp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Back and outside touches cannot close it, so only dismiss() does.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        } catch (WindowManager.BadTokenException e)
        {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


    public static void dismiss()
    {

        // Does nothing unless show has been called since the last dismiss.
        if(activity==null)
            return;

        // If the dialog exists but is no longer showing, the statics, including the activity, are
        // kept.
        if (progressDialog != null && progressDialog.isShowing())
            try
            {
                progressDialog.dismiss();
                progressDialog = null;
                tvProgress = null;
                activity = null;
            } catch (Exception e)
            {
            }
    }


}
