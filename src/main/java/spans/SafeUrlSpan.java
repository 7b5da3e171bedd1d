package spans;

import android.content.Context;
import android.view.View;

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
        if (isAllowed(getURL())) {
            super.onClick(widget);
        }
    }

    // PENDING(ui): the allow-list is app.webview.DeviceInfo.isAllowedHost, which is not in the build yet;
    // until it is, no link passes.
    private static boolean isAllowed(String url) {
        return false;
    }
}
