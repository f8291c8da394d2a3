package com.dorvetec.ohbike.ohbikewebview;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * Runs function("arg", ...) in the page, each argument a quoted and escaped JS string.
 */
public class IdolTvWebViewCallJsManager {

    /**
     * The context is the page's activity; the call runs on its UI thread, whichever thread asks.
     */
    public static void CallJavascript(Context context, final XWalkView view, String function, String[] args)
    {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++)
        {
            script.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
        }
        final String javascript = script.append(')').toString();
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                view.evaluateJavascript(javascript, null);
            }
        });
    }
}
