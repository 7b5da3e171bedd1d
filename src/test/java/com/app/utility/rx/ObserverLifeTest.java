/*
 * Checks that ObserverLife from both packages, and SingleLife, drop their subscriptions when the
 * activity given to them is destroyed. Their subjects are then left with no observers.
 */
package com.app.utility.rx;

import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.SingleSubject;

@RunWith(RobolectricTestRunner.class)
public class ObserverLifeTest {

    @Test
    public void observerAndSingleLivesDisposeWhenTheActivityIsDestroyed() {
        // Only create() is run before destroy(); the activity never reaches started or resumed.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        PublishSubject<Object> source = PublishSubject.create();
        PublishSubject<Object> peltemexSource = PublishSubject.create();
        SingleSubject<Object> single = SingleSubject.create();
        source.subscribe(new ObserverLife<Object>(controller.get()) {
        });
        peltemexSource.subscribe(new com.peltemex.common.tool.rx.ObserverLife<Object>(controller.get()) {
        });
        single.subscribe(new SingleLife<Object>(controller.get()) {
        });
        // A single destroy() must dispose all three subscriptions at once.
        controller.destroy();
        assertFalse(source.hasObservers());
        assertFalse(peltemexSource.hasObservers());
        assertFalse(single.hasObservers());
    }
}
