/*
 * Checks that the page's WebChromeClient answers every file request, whether by a result, a cancel
 * or at once. `ask` calls onShowFileChooser with fixed FileChooserParams and a callback that
 * appends each answer to `answers`. Results are then fed back through onActivityForResult. `Page`
 * counts startFileChooser calls instead of launching anything, so the test can tell which requests
 * reached a chooser.
 */
package com.app.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.FragmentActivity;

import com.app.activity.FileChooserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractWebViewTest {

    /**
     * Gives AbstractWebView a FragmentActivity that also implements FileChooserActivity; it adds
     * no members of its own.
     */
    public static class Host extends FragmentActivity implements FileChooserActivity {
    }

    /**
     * request does nothing, so no load is started; startFileChooser only counts in `choosers`.
     */
    static class Page extends AbstractWebView {
        int choosers;

        Page(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void request(String url, HashMap<String, String> headers, HashMap<String, String> params) {
        }

        @Override
        public void startFileChooser(Intent intent) {
            choosers++;
        }
    }

    /** What each file request of the page was answered: one entry per answer, null for a cancel. */
    private final List<Uri[]> answers = new ArrayList<>();

    /**
     * Each call adds at most one answer to `answers`, in call order. The returned flag from
     * onShowFileChooser is ignored by the test.
     */
    private boolean ask(Page page, String accept, boolean capture) {
        ValueCallback<Uri[]> callback = answers::add;
        return page.getWebChromeClient().onShowFileChooser(page, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
    }

    @Test
    public void everyFileRequestThePageMakesIsAnswered() {
        Page page = new Page(Robolectric.buildActivity(Host.class).setup().get());
        Uri picked = Uri.parse("content://media/1");

        ask(page, "*/*", false);
        // A result carrying no Intent is expected to answer the pending request with null.
        page.onActivityForResult(true, null, 0);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // a request while one is still open: the open one is cancelled, the new one is served
        ask(page, "*/*", false);
        // The second request cancels the first (answers[1] becomes null) before a third chooser is
        // started, hence three choosers in all.
        ask(page, "*/*", false);
        assertEquals(3, page.choosers);
        // Only the still-open third request receives the picked Uri, as answers[2].
        page.onActivityForResult(true, new Intent().setData(picked), 0);
        assertEquals(3, answers.size());
        assertNull(answers.get(1));
        assertArrayEquals(new Uri[]{picked}, answers.get(2));

        // capture of a type that no capture kind takes
        ask(page, "image/png", true);
        // The request is answered with null straight away, with no onActivityForResult call.
        assertEquals(4, answers.size());
        assertNull(answers.get(3));
    }
}
