/*
 * Checks the notification bridge. A page registers a name with addNotification, and each later
 * postNotification or sendNotification with that name arrives as another answer to the registering
 * request until removeNotification is called. Missing params give -1002 and an empty name gives
 * -32602.
 */
package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.AppTestBase;

import org.junit.Test;

public class JsNotificationBridgeTest extends AppTestBase {

    @Test
    public void aPageThatAddedANameHearsEachLaterPostUntilItRemovesIt() throws Exception {
        // addNotification gets no immediate reply; its id "1" stays open and receives every post.
        assertNull(host.request("addNotification", "{\"name\":\"cartChanged\"}"));
        assertNull(host.request("postNotification", "{\"name\":\"cartChanged\",\"value\":\"3\"}"));
        assertEquals("3", host.reply("1").getJSONObject("result").getString("value"));
        host.request("sendNotification", "{\"name\":\"cartChanged\",\"value\":\"4\"}");
        assertEquals("4", host.reply("1").getJSONObject("result").getString("value"));
        assertEquals(2, host.answersTo("1"));

        host.request("removeNotification", "{\"name\":\"cartChanged\"}");
        host.request("postNotification", "{\"name\":\"cartChanged\",\"value\":\"5\"}");
        assertEquals(2, host.answersTo("1"));
        assertEquals(-1002, host.request("postNotification", null).getJSONObject("error").getInt("code"));
        assertEquals(-32602, host.request("addNotification", "{\"name\":\"\"}").getJSONObject("error").getInt("code"));
    }
}
