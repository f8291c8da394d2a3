/*
 * Extends XWalkView so the page receives only touches that fall on known HTML elements. Each touch
 * point is scaled by the device's web width and height rates and checked against the rectangles
 * from htmlNodes. If any rectangle contains it, the event goes to the web view; otherwise false is
 * returned and the event stays unhandled, so views beneath can take it. Touches reach the page
 * only after htmlNodes is set and while isOpenCheckElements is true.
 */
package com.dorvetec.ohbike.ohbikewebview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorvetec.ohbike.data.subdata.GameData;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xwalk.core.XWalkView;

public class DorvetecXWalkView extends XWalkView {

    public OhBikeWebviewHtmlNodes htmlNodes;
    float regionTopHeight = 140;
    float regionBottomHeight = 1050;
    public boolean isOpenCheckElements = true;

    public DorvetecXWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touches that land on a known HTML element are passed on to the web view
        if (htmlNodes != null) {
            if (isOpenCheckElements) {

                Set<Map.Entry<String, RectF>> elements = htmlNodes.getHTMLNodes().entrySet();
                Iterator<Map.Entry<String, RectF>> iterator = elements.iterator();
                boolean isNeedReturnFalse = true;

                // Screen coordinates are converted to page coordinates; for example, a rate of 2
                // maps a touch at x 100 to page x 200.
                float x = ev.getX() * GameData.deviceData.deviceWebWidthRate;
                float y = ev.getY() * GameData.deviceData.deviceWebHeightRate;

                // Stops at the first rectangle that holds the point, so overlapping elements do
                // not matter.
                while (iterator.hasNext() && isNeedReturnFalse) {
                    Map.Entry<String, RectF> elementHtmlEntry = iterator.next();

                    // RectF.contains counts the left and top edges but not the right and bottom
                    // ones.
                    if (elementHtmlEntry.getValue().contains(x, y)) {
                        isNeedReturnFalse = false;
                    }
                }
                if (!isNeedReturnFalse) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void updateHeightRegion(int nowTopHeight, int nowBottomHeight) {
        regionTopHeight = nowTopHeight;
        regionBottomHeight = nowBottomHeight;
    }
}
