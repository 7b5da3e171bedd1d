package com.app.core.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.jrpc.activity.WebActivity;
import com.tripnow.dings.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The routes of the core Router (tel, hbgjwebalert, navigationback, apprateguide), reached from a page's links. */
public class RouterTest extends AppTestBase {

    private void tap(String url) {
        WebView webView = host.page().getWebView();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        host.settle();
    }

    @Test
    public void aTelLinkOpensTheDialerOnTheNumber() {
        tap("tel:10086");
        Intent dial = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }

    @Test
    public void anAlertLinkShowsItsMessageAndTitle() {
        tap("hbgjwebalert://show?title=Notice&msg=Saved");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(AppHost.viewWithText(dialog.getWindow().getDecorView(), "Notice"));
        assertNotNull(AppHost.viewWithText(dialog.getWindow().getDecorView(), "Saved"));
    }

    @Test
    public void navigationBackClosesThePage() {
        host.request("createWebView", "{\"url\":\"next.html\"}");
        WebActivity next = host.page();
        tap("navigationback://back?result=1");
        assertTrue(next.isFinishing());
        assertEquals(1, host.activities().size());
    }

    @Test
    public void rateGuideWithoutAMarketSaysSo() {
        tap("apprateguide://open");
        assertEquals(host.app.getString(R.string.no_found_market), ShadowToast.getTextOfLatestToast());
    }
}
