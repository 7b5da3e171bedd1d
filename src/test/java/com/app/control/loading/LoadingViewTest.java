/*
 * Checks that a LoadingView built through its one-argument constructor still sets its
 * loadingDotView field.
 */
package com.app.control.loading;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void aLoadingViewMadeInCodeHasItsDots() {
        assertNotNull(new LoadingView(RuntimeEnvironment.getApplication()).loadingDotView);
    }
}
