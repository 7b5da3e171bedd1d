/*
 * Checks that a BaseFragmentActivity opened with the from-script extra moves its task to the back
 * on the back key and on no other key.
 */
package com.app.view.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    /**
     * Minimal concrete subclass so the base activity can be built; it supplies no notify handler.
     */
    public static class Page extends BaseFragmentActivity {
        @Override
        public Handler getNotifyHandler() {
            return null;
        }
    }

    @Test
    public void aPageOpenedFromScriptGoesToTheBackOnTheBackKeyAlone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class)
                .putExtra("HLActivityLauncher.INTENT_EXTRA_IS_FROM_JS", true);
        Page page = Robolectric.buildActivity(Page.class, intent).setup().get();
        // A non-back key comes first, to show that it leaves the task in front.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(shadowOf(page).isTaskMovedToBack());
        // Only after the back key does the shadow report the task as moved to the back.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(page).isTaskMovedToBack());
    }
}
