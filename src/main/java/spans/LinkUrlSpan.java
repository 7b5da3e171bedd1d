package spans;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import routing.WebPageManager;

/**
 * A link in rich text that opens its url inside the app, through the app's page router, instead of
 * handing it to a browser.
 */
public class LinkUrlSpan extends URLSpan {

    private final Context context;

    public LinkUrlSpan(String url, Context context) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        WebPageManager.open(context, getURL());
    }
}
