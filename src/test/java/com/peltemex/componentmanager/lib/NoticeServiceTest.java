/*
 * Checks that binding NoticeService while its module never connects still returns the module work
 * thread's messenger binder, and does so in under ten seconds; the twenty-second test timeout is a
 * backstop if the bind hangs.
 */
package com.peltemex.componentmanager.lib;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.core.module.ModuleMain;
import com.peltemex.componentmanager.BaseAppModuleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {

    @Test(timeout = 20000)
    public void aWakeWhoseModuleNeverConnectsReturnsTheWorkThreadBinderWithinSeconds() {
        // Installs a fresh app instance holding an initialized ModuleMain, whose work-thread
        // binder is the one expected back.
        BaseAppModuleApp.instance = new BaseAppModuleApp();
        BaseModule module = new ModuleMain();
        module.init();
        BaseAppModuleApp.instance.module = module;
        long start = System.currentTimeMillis();
        assertSame(module.mWorkThread.messenger.getBinder(),
                Robolectric.buildService(NoticeService.class).create().get().onBind(new Intent()));
        assertTrue(System.currentTimeMillis() - start < 10000);
    }
}
