package routing;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A page to open through {@link WebPageManager}.
 */
public class WebPage extends WebRequest {

    /**
     * Same fields and behaviour as WebRequest.
     */
    public WebPage(@NonNull Context context, String url) {
        super(context, url);
    }
}
