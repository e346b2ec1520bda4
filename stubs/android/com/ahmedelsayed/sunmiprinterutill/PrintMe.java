// Plain stand-in for the Sunmi printer, a device: it keeps the image it was sent as
// sunmi_print.png in the app's files folder and logs where, so a run can see what would print.
package com.ahmedelsayed.sunmiprinterutill;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintMe {
    public static final String PRINTED_FILE = "sunmi_print.png";

    private final Context context;

    public PrintMe(Context context) {
        this.context = context;
    }

    public void sendImageToPrinter(Bitmap bitmap) {
        File file = new File(context.getFilesDir(), PRINTED_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.i("PrintMe", "printed " + bitmap.getWidth() + "x" + bitmap.getHeight() + " to " + file);
        } catch (IOException e) {
            Log.e("PrintMe", "print failed", e);
        }
    }
}
