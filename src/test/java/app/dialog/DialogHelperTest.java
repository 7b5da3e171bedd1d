/*
 * Checks that DialogHelper.createViewDialog caps a dialog window's height at two thirds of the
 * display when the content is taller, and leaves it WRAP_CONTENT otherwise.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void contentTallerThanTwoThirdsOfTheScreenIsCapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Display display = activity.getWindowManager().getDefaultDisplay();

        // The content is twice the display height. For a display 800 high, the expected window
        // height is 800 * 2 / 3 = 533 by integer division.
        Dialog tall = DialogHelper.createViewDialog(activity, column(activity, display.getHeight() * 2));
        assertEquals(display.getHeight() * 2 / 3, tall.getWindow().getAttributes().height);

        Dialog small = DialogHelper.createViewDialog(activity, column(activity, 50));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, small.getWindow().getAttributes().height);
    }

    /**
     * A layout whose only child has a fixed size of 100 by height, so the layout's measured height
     * is the given height.
     */
    private static LinearLayout column(Activity activity, int height) {
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new LinearLayout(activity), new LinearLayout.LayoutParams(100, height));
        return layout;
    }
}
