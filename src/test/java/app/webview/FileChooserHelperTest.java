/*
 * Checks, through the app host that AppTestBase provides, that the page's WebChromeClient answers
 * every file-chooser call, with null when nothing was chosen.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.app.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A file input of the page is always answered, so the next one is not ignored. */
public class FileChooserHelperTest extends AppTestBase {

    /**
     * Builds an open-one-file request for a single type, whose createIntent gives a GET_CONTENT
     * picker for that type.
     */
    private static WebChromeClient.FileChooserParams input(String type, boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }

    @Test
    public void aCaptureOfAnotherTypeAndAPickerWithoutDataAnswerNull() {
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;
        WebChromeClient chrome = shadowOf(host.page().getWebView()).getWebChromeClient();

        // A capture request for image/jpeg is expected to be answered with a single null right
        // away.
        chrome.onShowFileChooser(host.page().getWebView(), callback, input("image/jpeg", true));
        host.settle();
        assertEquals(1, received.size());
        assertNull(received.get(0));

        chrome.onShowFileChooser(host.page().getWebView(), callback, input("image/png", false));
        host.settle();
        // The picker must start wrapped in a chooser intent, the last intent the host recorded.
        Intent chooser = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returning RESULT_OK with no data intent must still answer the callback, with null.
        shadowOf(host.page()).receiveResult(chooser, Activity.RESULT_OK, null);
        host.settle();
        assertEquals(2, received.size());
        assertNull(received.get(1));
    }
}
