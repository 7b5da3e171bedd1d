package com.app.utility.share.invoker;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** What the share tests need from the test machinery. */
final class ShareTestSupport {

    private ShareTestSupport() {
    }

    /**
     * FileProvider keeps the folders it resolved in a static cache, and each Robolectric test has its own temporary
     * folders: without this, a test would look for its files under the previous test's folders.
     */
    static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
