/*
 * Checks that both MaybeLife classes, this package's and the same-named one from the other
 * package, drop their subscription when the activity given to them is destroyed. The source
 * subjects then have no observers left.
 */
package com.app.utility.rx;

import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.subjects.MaybeSubject;

@RunWith(RobolectricTestRunner.class)
public class MaybeLifeTest {

    @Test
    public void bothCopiesDisposeWhenTheActivityIsDestroyed() {
        // Only create() is run; a created activity is enough, since destroy() follows directly.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        MaybeLife<Object> life = new MaybeLife<Object>(controller.get()) {
        };
        com.peltemex.common.tool.rx.MaybeLife<Object> peltemexLife = new com.peltemex.common.tool.rx.MaybeLife<Object>(controller.get()) {
        };
        MaybeSubject<Object> source = MaybeSubject.create();
        MaybeSubject<Object> peltemexSource = MaybeSubject.create();
        source.subscribe(life);
        peltemexSource.subscribe(peltemexLife);
        controller.destroy();
        // hasObservers() being false means destroy() disposed each subscription.
        assertFalse(source.hasObservers());
        assertFalse(peltemexSource.hasObservers());
    }
}
