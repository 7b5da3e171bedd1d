/*
 * Checks the launch that AppTestBase's host has already run: LoadingActivity starts first, then a
 * WebActivity with the navigation bar hidden that loads the start page with isapp and a timestamp
 * query. After that, only the page remains, both in the host's list and in AppManager.
 */
package com.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.app.AppTestBase;
import com.app.jrpc.activity.WebActivity;

import org.junit.Test;

import app.manager.AppManager;

public class LoadingActivityTest extends AppTestBase {

    @Test
    public void launcherOpensTheStartPageAndFinishes() {
        assertEquals(LoadingActivity.class.getName(), host.started.get(0).getComponent().getClassName());
        Intent page = host.started.get(1);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("naviBarHidden"));
        // Only the prefix is fixed, because the timestamp changes on every launch.
        assertTrue(host.lastLoadedUrl(), host.lastLoadedUrl().startsWith("https://h5.example/app/omni.html?isapp=true&timestamp="));
        assertEquals(View.GONE, host.page().getNativeBar().getVisibility());
        // LoadingActivity is gone; AppManager, fed by the lifecycle callbacks, holds the page alone
        assertEquals(1, host.activities().size());
        assertEquals(1, AppManager.getActivityCount());
        assertSame(host.page(), AppManager.getInstance().getCurrentActivity());
    }
}
