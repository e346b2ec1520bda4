// Stand-in for Html2Bitmap's content, which no registry here serves: the HTML to draw.
package com.izettle.html2bitmap.content;

public class WebViewContent {
    private final String html;

    private WebViewContent(String html) {
        this.html = html;
    }

    public static WebViewContent html(String html) {
        return new WebViewContent(html);
    }

    public String getHtml() {
        return html;
    }
}
