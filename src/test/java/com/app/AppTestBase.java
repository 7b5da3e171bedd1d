package com.app;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the tests that drive the started app: Robolectric with the recording page WebView; {@link #host} holds the
 * app started as Android starts it (see {@link AppHost}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PageWebView.class)
public abstract class AppTestBase {

    protected AppHost host;

    @Before
    public void startApp() {
        host = AppHost.start();
    }

    /**
     * Every activity of the app is ended after each test, since the app's singletons outlive it.
     */
    @After
    public void stopApp() {
        host.stop();
    }
}
