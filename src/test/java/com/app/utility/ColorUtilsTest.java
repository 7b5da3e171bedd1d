package com.app.utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void parsesHexAndFallsBackOnGarbage() {
        assertEquals(Color.RED, ColorUtils.parseColorOrDefault("#FF0000", Color.BLUE));
        assertEquals(Color.BLUE, ColorUtils.parseColorOrDefault("not a colour", Color.BLUE));
    }
}
