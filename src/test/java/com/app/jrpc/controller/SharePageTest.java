/*
 * Checks that a sharePage request of type sms starts an SMS composer intent and answers the page
 * with value and code both 1.
 */
package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.app.AppTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The page's sharePage through the started WebActivity: one platform is shared at once and the page hears the outcome. */
public class SharePageTest extends AppTestBase {

    @Before
    public void ioInline() {
        // Work the share puts on the RxJava io scheduler then runs at once on the test thread, so
        // it is done before the reply is read.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void ioBack() {
        // Restores the default schedulers so the inline io scheduler does not carry into later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void smsOpensTheComposerAndThePageHearsSuccess() throws Exception {
        JSONObject reply = host.request("sharePage",
                "{\"type\":\"sms\",\"title\":\"Our trip\",\"desc\":\"See <b>our trip</b>\",\"link\":\"https://h5.example/trip/7\"}");

        JSONObject result = reply.getJSONObject("result");
        assertEquals("1", result.getString("value"));
        assertEquals("1", result.getString("code"));
        // The newest started intent is the composer.
        Intent sms = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The description's <b> markup is dropped, so the SMS body is plain text.
        assertEquals("See our trip", sms.getStringExtra("sms_body"));
    }
}
