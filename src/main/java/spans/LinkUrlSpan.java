package spans;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import app.webview.DeviceInfo;
import com.app.jrpc.activity.WebActivity;

/**
 * A link in rich text that opens its url in a new page of the app instead of handing it to a browser.
 */
public class LinkUrlSpan extends URLSpan {

    private final Context context;

    public LinkUrlSpan(String url, Context context) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // The url also goes into WebActivity's extra, whatever intent createIntent builds.
        Intent intent = DeviceInfo.createIntent(context, getURL());
        intent.putExtra(WebActivity.INTENT_EXTRA_URL, getURL());
        // The page is started from the context held since construction, not from the tapped view's
        // context.
        context.startActivity(intent);
    }
}
