package spans;

import android.content.Context;
import android.view.View;

import app.webview.DeviceInfo;

/**
 * A link that opens in the app like LinkUrlSpan, but only when its host is on the app's allow-list
 * of web hosts; any other link does nothing.
 */
public class SafeUrlSpan extends LinkUrlSpan {

    public SafeUrlSpan(String url, Context context) {
        super(url, context);
    }

    @Override
    public void onClick(View widget) {
        // Any other url is ignored, with no browser fallback and no feedback.
        if (DeviceInfo.INSTANCE.isAllowedHost(getURL())) {
            super.onClick(widget);
        }
    }
}
