/*
 * Drives the page bridge's native calls through a started WebActivity and checks each answer or
 * side effect: the SMS composer, the title, the loading dialog, opening and returning between
 * pages, bar and background style, the header button, location settings and position. host.request
 * sends a call and hands back the immediate answer, or null when none comes at once.
 * host.reply(id) reads an answer that arrives later, after host.settle() has run the queued
 * main-thread work. Each test starts on the page that @Before gives a legacy bridge.
 */
package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.util.LegacyBridge;
import com.app.utility.location.LocationFeed;
import com.tripnow.dings.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NativeActivityControllerTest extends AppTestBase {

    @Before
    public void installLegacyBridge() {
        // A page opened later needs the bridge installed again, as the createWebView test does for
        // its new page.
        LegacyBridge.install(host.page());
    }

    /**
     * Unwraps the JSON-RPC result object; getJSONObject throws when the answer holds an error
     * instead.
     */
    private static JSONObject result(JSONObject reply) throws Exception {
        return reply.getJSONObject("result");
    }

    @Test
    public void sendSmsOpensTheComposerAndAnswersOnceTheMessageIsStored() throws Exception {
        // Null because sendSMS does not answer at once; it waits for the SMS store to change after
        // the composer opens.
        assertNull(host.request("sendSMS", "{\"phone\":\"10086\",\"message\":\"hello\"}"));
        Intent composer = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, composer.getAction());
        assertEquals("smsto:10086", composer.getDataString());
        assertEquals("hello", composer.getStringExtra("sms_body"));

        // A change on the SMS content URI marks the message as stored, and settle lets the
        // observer's answer reach the page.
        host.page().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        host.settle();
        assertTrue(result(host.reply("1")).getBoolean("value"));
        // A second change must not answer id 1 again, so exactly one message with that id reaches
        // the page.
        host.page().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        host.settle();
        assertEquals(1, AppHost.messages(host.page()).stream().filter(m -> "1".equals(m.optString("id"))).count());

        // a second compose screen before the first message is stored: the newer call is the one answered
        host.request("sendSMS", "{\"phone\":\"10086\",\"message\":\"first\"}");
        host.request("sendSMS", "{\"phone\":\"10086\",\"message\":\"again\"}");
        host.page().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        host.settle();
        // Ids count up with each request, so id 3 is the later of the two calls; once it is
        // answered, no observer is left on the SMS URI.
        assertTrue(result(host.reply("3")).getBoolean("value"));
        assertTrue(shadowOf(host.page().getContentResolver()).getContentObservers(Telephony.Sms.CONTENT_URI).isEmpty());
    }

    @Test
    public void updateTitleSetsTheBarTitle() throws Exception {
        assertEquals("success", result(host.request("updateTitle", "{\"text\":\"Orders\"}")).getString("status"));
        assertEquals("Orders", ((TextView) host.page().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loadingShowsTheDialogAndTellsOfACancel() throws Exception {
        // show 1 answers value 1 at once and shows the dialog with the given text.
        assertEquals("1", result(host.request("loading", "{\"show\":\"1\",\"text\":\"Wait\"}")).getString("value"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the dialog sends a further answer to the same id with value 2, and reply("1")
        // now yields that one.
        dialog.cancel();
        host.settle();
        assertEquals("2", result(host.reply("1")).getString("value"));

        assertEquals("1", result(host.request("loading", "{\"show\":\"1\"}")).getString("value"));
        // show 0 also answers 1, and it dismisses the dialog.
        assertEquals("1", result(host.request("loading", "{\"show\":\"0\"}")).getString("value"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createWebViewOpensTheUrlAndWebViewCallbackReturnsToTheOpener() throws Exception {
        WebActivity opener = host.page();
        // No answer comes, because the call opens a new page, so host.page() now differs from the
        // opener.
        assertNull(host.request("createWebView", "{\"url\":\"next.html\"}"));
        assertNotSame(opener, host.page());
        // The relative url is resolved against the page base, so next.html becomes the full https
        // address.
        assertEquals("https://h5.example/app/next.html", host.lastLoadedUrl());

        // The new page has no bridge from @Before, so it gets one before it can send.
        LegacyBridge.install(host.page());
        // webViewCallback goes back to the opener and loads the given url there.
        host.request("webViewCallback", "{\"url\":\"done.html\"}");
        assertSame(opener, host.page());
        assertEquals("https://h5.example/app/done.html", host.lastLoadedUrl());
    }

    @Test
    public void createWebViewAdvanceProbesTheUrl() throws Exception {
        // A loadable page answers 1; a mailto link is not loaded and answers 0.
        assertEquals("1", result(host.request("createWebViewAdvance", "{\"url\":\"probe.html\"}")).getString("value"));
        assertEquals("0", result(host.request("createWebViewAdvance", "{\"url\":\"mailto:a@b.example\"}")).getString("value"));
    }

    @Test
    @Config(shadows = WebNativeApiTest.DownWebView.class)
    public void createWebViewAdvanceAnswersAFailedLoadOnceAsNotLoadable() throws Exception {
        // With WebNativeApiTest's DownWebView shadow the load fails; the call answers 0, and
        // answersTo shows that id 1 got one answer, not a second one from another load callback.
        assertEquals("0", result(host.request("createWebViewAdvance", "{\"url\":\"https://down.example/a.html\"}")).getString("value"));
        assertEquals(1, host.answersTo("1"));
    }

    @Test
    public void barAndPageStyleCallsReachTheBarAndThePage() {
        host.request("setNavigationBarVisible", "{\"value\":\"0\"}");
        // value 0 hides the bar as GONE, so it takes no space; value 1 shows it again.
        assertEquals(View.GONE, host.page().getNativeBar().getVisibility());
        host.request("setNavigationBarVisible", "{\"value\":\"1\"}");
        assertEquals(View.VISIBLE, host.page().getNativeBar().getVisibility());

        host.request("setNavigationBarBottomLineVisible", "{\"value\":\"1\"}");
        // The bottom line is drawn as elevation: 2 when shown and 0 when hidden.
        assertEquals(2f, host.page().getNativeBar().getElevation(), 0f);
        host.request("setNavigationBarBottomLineVisible", "{\"value\":\"0\"}");
        assertEquals(0f, host.page().getNativeBar().getElevation(), 0f);

        host.request("setPageBackgroundColor", "{\"backgroundColor\":\"#FF0000\"}");
        // The #RRGGBB string is read as opaque, so #FF0000 gives ARGB 0xFFFF0000 on the WebView.
        assertEquals(0xFFFF0000, shadowOf(host.page().getWebView()).getBackgroundColor());
    }

    @Test
    public void updateHeaderRightBtnShowsAButtonWhoseTapCallsThePage() throws Exception {
        // Showing the button answers nothing; what matters is the message a later click sends to
        // the page.
        assertNull(host.request("updateHeaderRightBtn", "{\"action\":\"show\",\"text\":\"Share\",\"data\":\"s1\"}"));
        View button = host.page().findViewById(R.id.btn_menu);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        host.settle();
        List<JSONObject> messages = AppHost.messages(host.page());
        JSONObject click = messages.get(messages.size() - 1);
        assertEquals("headerRightBtnClick", click.getString("method"));
        // The data string s1 comes back inside the click's params, and those params double as the
        // failure text.
        assertTrue(click.getString("params"), click.getString("params").contains("s1"));
    }

    @Test
    public void jumpToSystemAppSettingAnswersTheLocationStateOnReturn() throws Exception {
        // Location is on, so the answer after returning from settings is 1.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // showPrompt 0 skips any prompt and opens the location settings screen straight away.
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"5\",\"method\":\"jumpToSystemAppSetting\",\"params\":{\"showPrompt\":\"0\"}}");
        Intent settings = host.started.get(host.started.size() - 1);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // No answer exists until the settings screen returns.
        assertNull(host.reply("5"));
        // The result code is CANCELED, yet the answer is 1, because it reflects the location
        // switch and not how the settings screen closed.
        shadowOf(host.page()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        host.settle();
        assertEquals("1", result(host.reply("5")).getString("value"));
    }

    @Test
    public void getCurrentPositionAnswersTheFix() throws Exception {
        LocationFeed feed = new LocationFeed().grant().locationOn(true);
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"6\",\"method\":\"getCurrentPosition\",\"params\":{\"sceneId\":\"map\"}}");
        // deliverUntil keeps feeding this fix until the predicate holds; the predicate settles
        // first so the answer can reach the page before it is checked.
        feed.deliverUntil(48.8566, 2.3522, () -> {
            host.settle();
            return host.reply("6") != null;
        });
        JSONObject fix = result(host.reply("6"));
        // Coordinates come back as strings and are compared within 1e-6.
        assertEquals(48.8566, Double.parseDouble(fix.getString("latitude")), 1e-6);
        assertEquals(2.3522, Double.parseDouble(fix.getString("longitude")), 1e-6);
    }

    @Test
    public void callsWithoutParamsAnswerMinus1002AndUnknownMethodsNothing() throws Exception {
        // Each of these methods needs params, and a null params object answers error -1002.
        for (String method : new String[]{"updateTitle", "loading", "sendSMS", "createWebView", "updateHeaderRightBtn"}) {
            assertEquals(method, -1002, host.request(method, null).getJSONObject("error").getInt("code"));
        }
        // An unknown method gets no answer at all, not even an error.
        assertNull(host.request("noSuchMethod", "{\"a\":\"1\"}"));
    }
}
