package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class AppLifeTest extends AppTestBase {

    private int answersTo(String id) {
        int count = 0;
        for (JSONObject message : AppHost.messages(host.page())) {
            if (id.equals(message.optString("id"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aPageObservingAppEnterForegroundHearsOnlyTheReturn() {
        assertNull(host.request("addNotification", "{\"name\":\"AppEnterForeground\"}"));
        host.background();
        assertEquals(0, answersTo("1"));
        host.foreground();
        // (once per App this JVM made: each test's App adds its AppLife to the one ProcessLifecycleOwner)
        assertTrue(answersTo("1") > 0);
    }
}
