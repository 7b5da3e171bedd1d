/*
 * Holds direct references to the views of the web screen's layout, looked up once when the layout
 * is inflated. inflate builds the view tree with no parent, and the constructor then finds each
 * child by its id. Callers read the public fields and attach getRoot() to their window themselves.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.control.EmptyPageView;
import com.app.control.FlatButton;
import com.tripnow.dings.R;

/** View binding of layout activity_native_webview (WebActivity): the title bar, the progress bar, the page and its error view. */
public final class ActivityWebBinding {

    private final LinearLayout rootView;
    public final View nativeBar;
    public final ImageView backBtn;
    public final ImageView closeBtn;
    public final ImageView logoView;
    public final TextView titleText;
    public final FlatButton btnMenu;
    public final LinearLayout menuContainer;
    public final ProgressBar progressBar;
    public final WebView webView;
    public final EmptyPageView emptyPage;

    /**
     * No lookup is checked, so any field is null when the layout has no view with that id.
     */
    private ActivityWebBinding(LinearLayout rootView) {
        this.rootView = rootView;
        nativeBar = rootView.findViewById(R.id.native_bar);
        backBtn = rootView.findViewById(R.id.btn_back);
        closeBtn = rootView.findViewById(R.id.btn_close);
        logoView = rootView.findViewById(R.id.iv_logo);
        titleText = rootView.findViewById(R.id.tv_title);
        btnMenu = rootView.findViewById(R.id.btn_menu);
        menuContainer = rootView.findViewById(R.id.ll_menu);
        progressBar = rootView.findViewById(R.id.progress_bar);
        webView = rootView.findViewById(R.id.webView);
        emptyPage = rootView.findViewById(R.id.errorView);
    }

    public static ActivityWebBinding inflate(LayoutInflater inflater) {
        // With a null parent the root comes back unattached, and its own layout_ attributes are
        // not turned into LayoutParams. The cast requires the layout's root element to be a
        // LinearLayout.
        return new ActivityWebBinding((LinearLayout) inflater.inflate(R.layout.activity_native_webview, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
