/* Stand-in for Crosswalk (a renderer): an Android WebView, whose JS Robolectric records. */
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XWalkView extends WebView {
    public XWalkUIClient uiClient;
    public XWalkResourceClient resourceClient;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the URL, or the content under that URL where it is given. */
    public void load(String url, String content) {
        if (content == null) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }
}
