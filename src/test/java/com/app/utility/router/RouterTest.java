package com.app.utility.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.app.AppTestBase;
import com.app.jrpc.activity.WebActivity;

import org.junit.Test;

/** The routes of this Router (http/https, pro/embedweb), reached from a page's links and createWebView. */
public class RouterTest extends AppTestBase {

    @Test
    public void proAndEmbedwebLinksOpenTheirUrlInANewPageWithTheTitleOfItsQuery() {
        WebActivity opener = host.page();
        // The url parameter is percent-encoded. It is decoded once, so the page gets the plain
        // https URL with its own query.
        host.tap("pro://open?url=https%3A%2F%2Fh5.example%2Fnext.html%3Ftitle%3DNext");
        WebActivity next = host.page();
        assertNotSame(opener, next);
        assertEquals("https://h5.example/next.html?title=Next", next.getIntent().getStringExtra(WebActivity.INTENT_EXTRA_URL));
        // The title is read from the inner URL's query after decoding.
        assertEquals("Next", next.getIntent().getStringExtra(WebActivity.INTENT_EXTRA_TITLE));

        host.tap("embedweb://open?url=https%3A%2F%2Fh5.example%2Fthird.html");
        assertEquals("https://h5.example/third.html", host.page().getIntent().getStringExtra(WebActivity.INTENT_EXTRA_URL));
        // The first page plus the two opened ones makes 3 activities.
        assertEquals(3, host.activities().size());
    }

    @Test
    public void createWebViewOfAProLinkRoutesItsUrl() {
        host.request("createWebView", "{\"url\":\"pro://open?url=https%3A%2F%2Fh5.example%2Fnext.html\"}");
        assertEquals("https://h5.example/next.html", host.page().getIntent().getStringExtra(WebActivity.INTENT_EXTRA_URL));
    }

    @Test
    public void anUnknownSchemeOrARoutelessKeyOpensNothing() {
        WebActivity page = host.page();
        // The count is taken before the taps, so any activity they started would change it.
        int started = host.started.size();
        host.tap("unknown://x");
        host.tap("file:///sdcard/x.html");
        assertSame(page, host.page());
        assertEquals(started, host.started.size());
    }
}
