// Plain stand-in for Html2Bitmap, a renderer no registry here serves: it draws the HTML's text, a
// line for each block (row, paragraph, heading, break), in black on a white bitmap as wide as a
// receipt printer's paper.
package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;

import com.izettle.html2bitmap.content.WebViewContent;

import java.util.ArrayList;
import java.util.List;

public class Html2Bitmap {
    private static final int WIDTH = 384;
    private static final int LINE_HEIGHT = 28;

    private final WebViewContent content;

    private Html2Bitmap(WebViewContent content) {
        this.content = content;
    }

    public Bitmap getBitmap() {
        List<String> lines = new ArrayList<>();
        for (String block : content.getHtml().split("(?i)</(tr|p|div|h\\d|li)>|<br\\s*/?>")) {
            String text = Html.fromHtml(block.replaceAll("(?i)</td>", " "), Html.FROM_HTML_MODE_LEGACY).toString().trim();
            if (!text.isEmpty()) lines.add(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, LINE_HEIGHT * (lines.size() + 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(22);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), 8, LINE_HEIGHT * (i + 1), paint);
        }
        return bitmap;
    }

    public static class Builder {
        private WebViewContent content;

        public Builder setStrictMode(boolean strictMode) {
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setContent(WebViewContent content) {
            this.content = content;
            return this;
        }

        public Html2Bitmap build() {
            return new Html2Bitmap(content);
        }
    }
}
