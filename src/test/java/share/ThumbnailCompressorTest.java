/*
 * Checks that ThumbnailCompressor.loadScaledBitmap returns a usable bitmap when the cached picture
 * is already small. The test writes a 40x30 PNG to the cache file named after the url's hash,
 * loads it on a separate thread and waits for the result.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;

import app.manager.AppContextHolder;

import com.app.utility.UrlHasher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Bitmap compress and decode real pixel data, so the width read back is
 * the encoded PNG's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailCompressorTest {

    @Test
    public void aPictureAlreadyWithinTheThumbnailSizeComesBackUsable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        String url = "https://h5.example/small.png";
        // already downloaded: ImageLoader's cache file for the url
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), UrlHasher.hash(url) + ".jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 30-second bound turns a load that never finishes into a TimeoutException instead of
        // a hung test.
        Bitmap thumb = Executors.newSingleThreadExecutor()
                .submit(() -> ThumbnailCompressor.loadScaledBitmap(url, true)).get(30, TimeUnit.SECONDS);
        assertFalse(thumb.isRecycled());
        // A width of 40 shows the picture came back at its own size, neither scaled down nor
        // enlarged.
        assertEquals(40, thumb.getWidth());
    }
}
