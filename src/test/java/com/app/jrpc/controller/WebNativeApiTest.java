package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.jrpc.activity.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

public class WebNativeApiTest extends AppTestBase {

    /** The page opens [url] in a new page (createWebView, no answer) and returns the new page. */
    private WebActivity open(String url) {
        // The opener is remembered to prove that a new page was pushed on top of it.
        WebActivity opener = host.page();
        host.request("createWebView", "{\"url\":\"" + url + "\"}");
        assertNotSame(opener, host.page());
        return host.page();
    }

    private static JSONObject result(JSONObject reply) throws Exception {
        return reply.getJSONObject("result");
    }

    @Test
    public void getCurrentPagesListsTheStackOldestFirst() throws Exception {
        WebActivity first = host.page();
        WebActivity second = open("second.html");
        // Pages are listed oldest first, so index 0 is the first page.
        JSONArray pages = result(host.request("getCurrentPages", null)).getJSONArray("pages");
        assertEquals(2, pages.length());
        assertEquals(first.getPageName(), pages.getString(0));
        assertEquals(second.getPageName(), pages.getString(1));
    }

    @Test
    public void createWebViewAdvanceProbesTheUrl() throws Exception {
        // A URL that loads is answered 1.
        assertEquals("1", result(host.request("createWebViewAdvance", "{\"url\":\"probe.html\"}")).getString("value"));
    }

    /** The engine fails a load on down.example: the client hears the error, then the page's finish, as a WebView does. */
    @Implements(WebView.class)
    public static class DownWebView extends AppHost.PageWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Any other URL takes the usual loading path.
            if (!url.startsWith("https://down.example/")) {
                super.loadUrl(url);
                return;
            }
            // The error comes before onPageFinished, in the order a WebView reports a failed load,
            // so the code sees two callbacks for one load.
            getWebViewClient().onReceivedError((WebView) realView, WebViewClient.ERROR_HOST_LOOKUP, "host not found", url);
            getWebViewClient().onPageFinished((WebView) realView, url);
        }
    }

    @Test
    @Config(shadows = DownWebView.class)
    public void createWebViewAdvanceAnswersAFailedLoadOnceAsNotLoadable() throws Exception {
        // The failed load is answered 0, and only one reply carries id 1, even though both the
        // error and the finish arrived.
        assertEquals("0", result(host.request("createWebViewAdvance", "{\"url\":\"https://down.example/a.html\"}")).getString("value"));
        assertEquals(1, host.answersTo("1"));
    }

    @Test
    public void createWebViewThenWebViewCallbackLoadsTheCallbackUrlInTheOpener() throws Exception {
        WebActivity opener = host.page();
        open("next.html");
        // The relative next.html is loaded under the first page's base.
        assertEquals("https://h5.example/app/next.html", host.lastLoadedUrl());

        // webViewCallback returns to the opener and loads done.html there. It also sends the
        // opener a resume event whose nextUrl is the URL of the page that was left.
        host.request("webViewCallback", "{\"url\":\"done.html\"}");
        assertSame(opener, host.page());
        assertEquals("https://h5.example/app/done.html", host.lastLoadedUrl());
        List<JSONObject> messages = AppHost.messages(opener);
        JSONObject resume = messages.get(messages.size() - 1);
        assertEquals("resume", resume.getString("method"));
        // params arrives as a string holding JSON, hence the second parse.
        assertEquals("https://h5.example/app/next.html", new JSONObject(resume.getString("params")).getString("nextUrl"));
    }

    @Test
    public void closeAllKeepsOnlyTheFirstPage() {
        WebActivity first = host.page();
        open("second.html");
        open("third.html");
        // closeAll finishes every page above the first.
        host.request("closeAll", null);
        assertEquals(1, host.activities().size());
        assertSame(first, host.page());
    }

    @Test
    public void navigateClosePageClosesCountPages() throws Exception {
        WebActivity second = open("second.html");
        open("third.html");
        // count 1 closes only the top page, and the answer is the boolean true.
        assertTrue(result(host.request("navigateClosePage", "{\"count\":\"1\"}")).getBoolean("value"));
        assertSame(second, host.page());
        assertEquals(2, host.activities().size());
    }

    @Test
    public void closeFinishesThePage() {
        WebActivity first = host.page();
        open("second.html");
        host.request("close", null);
        assertSame(first, host.page());
        assertEquals(1, host.activities().size());
    }

    @Test
    public void navigateBackToReturnsToANamedPage() throws Exception {
        WebActivity first = host.page();
        open("second.html");
        open("third.html");
        // An unknown name answers 0 and closes nothing.
        assertEquals("0", result(host.request("navigateBackTo", "{\"pageName\":\"no such page\"}")).getString("value"));
        assertEquals(3, host.activities().size());
        // The first page's name answers 1 and closes both pages above it.
        assertEquals("1", result(host.request("navigateBackTo", "{\"pageName\":\"" + first.getPageName() + "\"}")).getString("value"));
        assertSame(first, host.page());
        assertEquals(1, host.activities().size());
    }
}
