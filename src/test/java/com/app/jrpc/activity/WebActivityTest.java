/*
 * Drives WebActivity pages through the shared test host from AppTestBase. Requests and raw
 * JSON-RPC messages go in through host.request and host.send, and replies come back through
 * host.reply. Messages pushed into a page's script are read with AppHost.messages, and evaluated
 * scripts with AppHost.evaluated. Each test feeds an engine callback (WebViewClient,
 * WebChromeClient, DownloadListener), a key event or a tap into a page, lets queued work run with
 * host.settle, and then checks views, loaded URLs, started intents or whether the page was
 * destroyed. One page already exists before each test, as the two-page count after a single open()
 * shows, and host.page() returns the topmost page.
 */
package com.app.jrpc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppHost;
import com.app.AppTestBase;
import com.tripnow.dings.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

public class WebActivityTest extends AppTestBase {

    private WebActivity open(String url) {
        host.request("createWebView", "{\"url\":\"" + url + "\"}");
        return host.page();
    }

    /**
     * Returns the newest message the native side pushed to page; it throws
     * IndexOutOfBoundsException if no message has been sent yet.
     */
    private static JSONObject lastMessage(WebActivity page) {
        List<JSONObject> messages = AppHost.messages(page);
        return messages.get(messages.size() - 1);
    }

    @Test
    public void bridgeErrors() throws Exception {
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"method\":\"noSuchMethod\"}");
        // -32601 is the JSON-RPC 2.0 code for an unknown method.
        assertEquals(-32601, host.reply("1").getJSONObject("error").getInt("code"));

        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"2\",\"method\":\"createWebView\"}");
        // With no params at all, createWebView fails with -1002 rather than the JSON-RPC
        // invalid-params code.
        assertEquals(-1002, host.reply("2").getJSONObject("error").getInt("code"));

        // a page the app navigated to outside the allow-list gets no answer at all
        host.page().getWebView().loadUrl("https://elsewhere.example/page.html");
        // Settling lets the queued load run before the next message is sent.
        host.settle();
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"3\",\"method\":\"noSuchMethod\"}");
        // A null reply means the message was dropped unanswered, not answered with an error.
        assertNull(host.reply("3"));
    }

    @Test
    public void titleBarIsStyledFromTheUrlQuery() {
        // %23 is an encoded '#', so the query carries #FF0000 as backgroundColor and #00FF00 as
        // tintColor.
        WebActivity page = open("styled.html?backgroundColor=%23FF0000&tintColor=%2300FF00&tintColorStyle=0");
        assertEquals(View.VISIBLE, page.getNativeBar().getVisibility());
        // The bar takes tintColor (green) as its background, while backgroundColor (red) goes to
        // the WebView.
        assertEquals(Color.GREEN, ((ColorDrawable) page.getNativeBar().getBackground()).getColor());
        assertEquals(Color.RED, shadowOf(page.getWebView()).getBackgroundColor());
        // With tintColorStyle=0 the title text is white and the back button uses the white icon.
        assertEquals(Color.WHITE, ((TextView) page.findViewById(R.id.tv_title)).getCurrentTextColor());
        ImageView back = page.findViewById(R.id.btn_back);
        assertEquals(R.drawable.icon_back_btn_white, shadowOf(back.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thirdPartyPageLoadsOnlyAfterConsent() {
        WebActivity page = open("third.html?hlo_thirdprivacy=1&x=1");
        // With hlo_thirdprivacy set, nothing loads until the user confirms in the dialog.
        assertNull(host.lastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.viewWithText(dialog.getWindow().getDecorView(), page.getString(R.string.confirm_continue)).performClick();
        host.settle();
        // After consent the URL loads with hlo_thirdprivacy removed and the other parameter x=1
        // kept.
        assertEquals("https://h5.example/app/third.html?x=1", host.lastLoadedUrl());
    }

    @Test
    public void loadErrorShowsAReloadPage() {
        WebActivity page = host.page();
        WebView webView = page.getWebView();
        String url = host.lastLoadedUrl();
        // the engine reports a failed load
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        View errorView = page.findViewById(R.id.errorView);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, errorView.getVisibility());

        // The reload button is found by its visible label inside the error view. Clicking it hides
        // the error view and shows the WebView again.
        AppHost.viewWithText(errorView, page.getString(R.string.reload)).performClick();
        host.settle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void backKeyAsksThePageFirst() throws Exception {
        WebActivity page = host.page();
        // Runs the same round twice: first the page prevents the back action and stays alive, then
        // it allows it and the page is destroyed.
        for (boolean prevent : new boolean[]{true, false}) {
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.settle();
            List<String> scripts = AppHost.evaluated(page.getWebView());
            // The back key does not close the page directly; it first asks the page's script
            // through doNativeBack.
            assertTrue(scripts.get(scripts.size() - 1).startsWith("javascript:window.JSBridge.doNativeBack("));
            // the page's script answers: its NativeAPI.sendToJavaScript is a function
            host.call(page, "JSBridge", "doNativeBack", "[object Function]");
            // The native side then sends a 'back' request, and the page must answer it using its
            // id.
            JSONObject back = lastMessage(page);
            assertEquals("back", back.getString("method"));
            // Answers that request with preventDefault. True keeps the page alive, and false lets
            // the default back action destroy it.
            host.send("{\"jsonrpc\":\"2.0\",\"id\":\"" + back.getString("id") + "\",\"result\":{\"preventDefault\":" + prevent + "}}");
            assertEquals(prevent, !page.isDestroyed());
        }
    }

    @Test
    public void pageHearsResumeAndAppGround() throws Exception {
        WebActivity page = host.page();
        List<JSONObject> messages = AppHost.messages(page);
        // The first message a page receives is appGroundHandle with params "in", and the latest
        // one after opening is resume.
        assertEquals("appGroundHandle", messages.get(0).getString("method"));
        assertEquals("in", messages.get(0).getString("params"));
        assertEquals("resume", lastMessage(page).getString("method"));

        // Moving the app to the background tells the page "out" through the same method.
        host.background();
        assertEquals("appGroundHandle", lastMessage(page).getString("method"));
        assertEquals("out", lastMessage(page).getString("params"));

        host.foreground();
        // Returning to the foreground sends resume again as the last message.
        assertEquals("resume", lastMessage(page).getString("method"));
    }

    @Test
    public void downloadOpensTheBrowser() {
        // Registers a fake activity that handles ACTION_VIEW for http text/html, so a browser can
        // be resolved for the download link.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        try {
            // addDataType throws a checked exception only for a malformed type, so it is rethrown
            // unchecked.
            filter.addDataType("text/html");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        // the engine reports a download link
        shadowOf(host.page().getWebView()).getDownloadListener()
                .onDownloadStart("https://h5.example/app/file.apk", "UA", "", "application/octet-stream", 100);
        host.settle();
        // The last started intent must target that browser and carry the download URL, and the
        // page itself stays open.
        Intent opened = host.started.get(host.started.size() - 1);
        assertEquals(browser, opened.getComponent());
        assertEquals("https://h5.example/app/file.apk", opened.getDataString());
        assertFalse(host.page().isFinishing());
    }

    @Test
    public void aScriptErrorAnswersTheBackCallOnlyOnce() throws Exception {
        WebActivity page = host.page();
        // canGoBack is true so that the fallback path can call goBack on the WebView.
        shadowOf(page.getWebView()).setCanGoBack(true);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.call(page, "JSBridge", "doNativeBack", "[object Function]");
        assertEquals("back", lastMessage(page).getString("method"));
        // the page's back handler fails, and later another script error is logged
        for (int i = 0; i < 2; i++) {
            shadowOf(page.getWebView()).getWebChromeClient().onConsoleMessage(
                    new ConsoleMessage("Uncaught TypeError: x is undefined", "page.js", 1, ConsoleMessage.MessageLevel.ERROR));
            host.settle();
        }
        // Two script errors produce only one goBack: the pending back request is answered at most
        // once, so the second error has nothing left to answer.
        assertEquals(1, shadowOf(page.getWebView()).getGoBackInvocations());
    }

    @Test
    public void theCloseEventOfTheBusClosesThePages() {
        open("second.html");
        // The page that existed before the test plus second.html.
        assertEquals(2, host.activities().size());
        // a page posts the event through the notification centre the bus shares
        host.request("postNotification", "{\"name\":\"MODULE_COMMON_EVENT_CLOASE_NATIVE_JRPC_ACTIVITY\"}");
        // Posting that name closes every page, which leaves the activity list empty.
        assertTrue(host.activities().isEmpty());
    }

    @Test
    public void aTappedLinkLoadsInThePageAndABlankOneInANewPage() {
        WebActivity opener = host.page();
        WebView webView = opener.getWebView();
        // Makes the WebView report the tap as an anchor link, as the engine would for a tapped
        // link element.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "a.html"));
        // The tap must be handled, and the plain link loads in the same page.
        assertTrue(host.tap("https://h5.example/app/a.html"));
        assertEquals("https://h5.example/app/a.html", host.lastLoadedUrl());

        // blank=true opens a new page on top, and that page loads the full URL, including the
        // blank parameter.
        assertTrue(host.tap("https://h5.example/app/b.html?blank=true"));
        assertNotSame(opener, host.page());
        assertEquals("https://h5.example/app/b.html?blank=true", host.lastLoadedUrl());
    }

    @Test
    public void withoutTheSdkTheBackKeyAsksThePagesBackFunctionElseGoesBack() {
        WebActivity page = host.page();
        // "[object Undefined]" says the page has no sender function, so the native side asks for
        // typeof(window.back) instead.
        host.call(page, "JSBridge", "doNativeBack", "[object Undefined]");
        List<String> scripts = AppHost.evaluated(page.getWebView());
        assertEquals("javascript:window.JSBridge.doJavaScriptBack(typeof(window.back));", scripts.get(scripts.size() - 1));
        // When window.back is a function, the native side calls back() and the page stays open.
        host.call(page, "JSBridge", "doJavaScriptBack", "function");
        assertEquals("javascript:back()", scripts.get(scripts.size() - 1));
        assertFalse(page.isDestroyed());
        // When window.back is undefined, the page closes itself.
        host.call(page, "JSBridge", "doJavaScriptBack", "undefined");
        assertTrue(page.isDestroyed());
    }

    @Test
    public void thePageTitleGoesToTheBarUnlessTheOpenerGaveOne() {
        WebActivity page = host.page();
        // With no title from the opener, the document title received from the engine becomes the
        // bar title.
        shadowOf(page.getWebView()).getWebChromeClient().onReceivedTitle(page.getWebView(), "Home");
        assertEquals("Home", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        host.tap("pro://open?url=https%3A%2F%2Fh5.example%2Fn.html%3Ftitle%3DNext");
        WebActivity next = host.page();
        shadowOf(next.getWebView()).getWebChromeClient().onReceivedTitle(next.getWebView(), "Other");
        assertEquals("Next", ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void thePageCarriesTheAppCookiesAndUserAgentAndRefusesBadCertificatesAndPlainHttpContent() {
        WebView webView = host.page().getWebView();
        // Mixed content is never allowed, so http resources inside an https page are blocked.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        String cookies = CookieManager.getInstance().getCookie(host.lastLoadedUrl());
        // The cookie string doubles as the failure message, so a failing run shows what was
        // actually set.
        assertTrue(cookies, cookies.contains("appName=dings") && cookies.contains("appVer=1.7.9"));
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" sampleapp/1.7.9"));

        // A one-element array lets the anonymous handler record that cancel() was called.
        boolean[] cancelled = new boolean[1];
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void aModalPageIgnoresTheBackKey() {
        WebActivity page = open("modal.html?hlo_showmodal=1");
        // Counts the evaluated scripts before the key press, so any call into the page's script
        // would show up as an extra entry.
        int scripts = AppHost.evaluated(page.getWebView()).size();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        // No script was evaluated: a modal page neither asks the script nor finishes.
        assertEquals(scripts, AppHost.evaluated(page.getWebView()).size());
        assertFalse(page.isFinishing());
    }
}
