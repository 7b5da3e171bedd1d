/*
 * Checks that RotateImageView measures to the bounds of its rotated drawable, asks for a new
 * layout when the angle changes, and still yields to an exact size from its parent.
 */
package com.app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotateImageViewTest {

    @Test
    public void theViewTakesTheSizeOfItsRotatedPictureAndMeasuresAgainWhenTheAngleChanges() {
        RotateImageView view = new RotateImageView(RuntimeEnvironment.getApplication());
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(100);
        picture.setIntrinsicHeight(50);
        view.setImageDrawable(picture);
        // UNSPECIFIED with size 0 lets the view choose its own size, here taken from the 100x50
        // picture.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertEquals(100, view.getMeasuredWidth());

        // At 90 degrees the 100x50 picture takes 50x100. Without the layout request, a parent
        // would keep the old size.
        view.setAngle(90);
        assertTrue(view.isLayoutRequested());
        view.measure(any, any);
        assertEquals(50, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());
        // a size the layout fixes still holds
        view.measure(View.MeasureSpec.makeMeasureSpec(17, View.MeasureSpec.EXACTLY), any);
        assertEquals(17, view.getMeasuredWidth());
    }
}
