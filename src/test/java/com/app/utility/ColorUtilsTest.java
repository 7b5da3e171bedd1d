/*
 * Checks how ColorUtils reads colour strings under Robolectric. It takes hex with or without a
 * leading '#', and comma-separated RGB or RGBA with an alpha fraction. It falls back to the
 * caller's default on input it cannot read. It can also scale only the RGB channels.
 */
package com.app.utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void parsesEachFormTheBridgeSends() {
        assertEquals(Color.RED, ColorUtils.parseColorOrDefault("#FF0000", Color.BLUE));
        assertEquals(Color.rgb(10, 20, 30), ColorUtils.parseColorOrDefault("10, 20, 30", Color.BLUE));
        // An alpha of 0.5 gives 0.5 × 255 = 127.5, and the expected 127 shows the fraction is cut
        // off, not rounded.
        assertEquals(Color.argb(127, 10, 20, 30), ColorUtils.parseColorOrDefault("10,20,30,0.5", Color.BLUE));
        assertEquals(Color.GREEN, ColorUtils.parseColorOrDefault("00FF00", Color.BLUE));
    }

    @Test
    public void fallsBackOnWhatItCannotRead() {
        assertEquals(Color.BLUE, ColorUtils.parseColorOrDefault(null, Color.BLUE));
        assertEquals(Color.BLUE, ColorUtils.parseColorOrDefault("not a colour", Color.BLUE));
        // Two parts fit neither the RGB nor the RGBA form, so the default comes back.
        assertEquals(Color.BLUE, ColorUtils.parseColorOrDefault("10,20", Color.BLUE));
        assertEquals(Color.BLACK, ColorUtils.parseColor("#12"));
    }

    @Test
    public void scalesTheRgbPartOnly() {
        // Each RGB channel is multiplied by 0.5 (200→100, 100→50, 0→0), while alpha stays at 255.
        assertEquals(Color.argb(255, 100, 50, 0), ColorUtils.parseColorScaled("200,100,0", Color.BLUE, 0.5f));
    }
}
