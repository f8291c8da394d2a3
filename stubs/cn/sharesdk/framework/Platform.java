/* Stand-in for ShareSDK (a sharing service): hands a share to the target app by an intent. */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    protected final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    /** The package of the app that takes the share. */
    protected abstract String getTargetPackage();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Sends title, text and URL to the target app, and tells the listener how that went. */
    public void share(ShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(getTargetPackage())
                .putExtra(Intent.EXTRA_TITLE, params.title).putExtra(Intent.EXTRA_TEXT, params.text + " " + params.url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(send);
        } catch (ActivityNotFoundException e) {
            listener.onError(this, ACTION_SHARE, e);
            return;
        }
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        int shareType;
        String title;
        String text;
        String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
