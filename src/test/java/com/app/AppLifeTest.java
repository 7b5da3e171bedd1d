package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppLifeTest extends AppTestBase {

    @Test
    public void aPageObservingAppEnterForegroundHearsOnlyTheReturn() {
        // Adding the observer gets no answer; only the later notifications carry id "1".
        assertNull(host.request("addNotification", "{\"name\":\"AppEnterForeground\"}"));
        host.background();
        // Going to the background posts nothing to the observer.
        assertEquals(0, host.answersTo("1"));
        host.foreground();
        // (once per App this JVM made: each test's App adds its AppLife to the one ProcessLifecycleOwner)
        assertTrue(host.answersTo("1") > 0);
    }
}
