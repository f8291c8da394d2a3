package com.dorvetec.ohbike.ohbikewebview;

import android.graphics.RectF;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page's touchable regions by name, in page units. The page changes them from its JS thread
 * while touches read them on the UI thread.
 */
public class OhBikeWebviewHtmlNodes {

    private final Map<String, RectF> htmlNodes = new ConcurrentHashMap<>();

    public Map<String, RectF> getHTMLNodes()
    {
        return htmlNodes;
    }

    /**
     * Adds the region, or replaces the one of that name.
     */
    public void putHTMLElement(String name, float left, float top, float right, float bottom)
    {
        htmlNodes.put(name, new RectF(left, top, right, bottom));
    }

    public void removeHTMLElement(String name)
    {
        htmlNodes.remove(name);
    }
}
