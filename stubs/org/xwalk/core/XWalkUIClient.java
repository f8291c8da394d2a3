/* Stand-in for Crosswalk (a renderer): an Android WebView, whose JS Robolectric records. */
package org.xwalk.core;

public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }
}
