/*
 * Exercises Router routes by tapping links in the started app's page through host.tap. Each test
 * checks the visible outcome: intents recorded in host.started, the latest dialog or toast from
 * Robolectric's shadows, or the set of pages still open. Routes that first ask for confirmation
 * are completed with `confirm`. Each test starts from a fresh app set up by AppTestBase.
 */
package com.app.core.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.jrpc.activity.WebActivity;
import com.tripnow.dings.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The routes of the core Router (tel, hbgjwebalert, navigationback, apprateguide, systembrowser, openThirdApp), reached from a page's links. */
public class RouterTest extends AppTestBase {

    @Test
    public void aTelLinkOpensTheDialerOnTheNumber() {
        host.tap("tel:10086");
        // The tap is expected to have started an intent, and the last one recorded is it.
        Intent dial = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }

    @Test
    public void anAlertLinkShowsItsMessageAndTitle() {
        host.tap("hbgjwebalert://show?title=Notice&msg=Saved");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(AppHost.viewWithText(dialog.getWindow().getDecorView(), "Notice"));
        assertNotNull(AppHost.viewWithText(dialog.getWindow().getDecorView(), "Saved"));
    }

    @Test
    public void navigationBackClosesThePage() {
        // Opens a second page so navigationback has a page to close while the first one remains;
        // one page is left afterwards.
        host.request("createWebView", "{\"url\":\"next.html\"}");
        WebActivity next = host.page();
        host.tap("navigationback://back?result=1");
        assertTrue(next.isFinishing());
        assertEquals(1, host.activities().size());
    }

    @Test
    public void rateGuideWithoutAMarketSaysSo() {
        host.tap("apprateguide://open");
        // No activity is registered in the test package manager for the rating link, so the route
        // is expected to fall back to this toast.
        assertEquals(host.app.getString(R.string.no_found_market), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the button whose text matches in the latest dialog, then settles so work posted by
     * the click runs before the caller asserts. A dialog holding that text must be showing, or the
     * lookup yields null and the click fails.
     */
    private Dialog confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.viewWithText(dialog.getWindow().getDecorView(), button).performClick();
        host.settle();
        return dialog;
    }

    @Test
    public void systemBrowserAsksWhenAMessageIsGivenThenViewsTheUrl() {
        // The url is encoded so its ':', '/' and any '&' stay inside the url parameter instead of
        // splitting the link's query.
        host.tap("systembrowser://open?message=Leave&url=" + Uri.encode("https://other.example/a"));
        assertNotNull(AppHost.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave"));
        // Taken before the click, so started.get(before) is the first intent the confirmation
        // started.
        int before = host.started.size();
        confirm("打开");
        Intent view = host.started.get(before);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://other.example/a"), view.getData());
    }

    @Test
    public void openThirdAppAsksThenOpensTheAppThatHandlesItsUrl() {
        // Registers an activity for the otherapp scheme so the appurl resolves. CATEGORY_DEFAULT
        // is needed for an implicit activity intent to match.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("otherapp");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(other, filter);
        host.tap("openThirdApp://open?appurl=" + Uri.encode("otherapp://item/7") + "&weburl=" + Uri.encode("https://h5.example/item.html"));
        int before = host.started.size();
        // The confirm string is the dialog's accept button; after it, the first intent started
        // should carry the appurl.
        confirm(host.app.getString(R.string.confirm));
        assertEquals(Uri.parse("otherapp://item/7"), host.started.get(before).getData());
    }

    @Test
    public void openThirdAppWithoutTheAppOpensItsWebUrl() {
        // The scheme is spelled in lower case here and in mixed case above; both are expected to
        // reach the same route. With no app registered for otherapp, a second page opens on the
        // weburl.
        host.tap("openthirdapp://open?appurl=" + Uri.encode("otherapp://item/7") + "&weburl=" + Uri.encode("https://h5.example/item.html"));
        assertEquals(2, host.activities().size());
        assertEquals("https://h5.example/item.html", host.lastLoadedUrl());
    }
}
