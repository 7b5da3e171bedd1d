package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.tripnow.dings.R;

import org.junit.Test;

public class NativeApiControllerTest extends AppTestBase {

    @Test
    public void aNativeapiLinkRunsItsMethodOnThePage() {
        WebView webView = host.page().getWebView();
        String link = "nativeapi://call?method=updateTitle&params=" + Uri.encode("{\"text\":\"Orders\"}");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        host.settle();
        assertEquals("Orders", ((TextView) host.page().findViewById(R.id.tv_title)).getText().toString());
    }
}
