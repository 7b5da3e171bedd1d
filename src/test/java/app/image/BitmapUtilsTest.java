/*
 * Checks BitmapUtils' base64 conversion, sample-size arithmetic, drawable rendering and JPEG
 * compression. The tests run under Robolectric's native graphics mode, so bitmaps are really
 * encoded and decoded. The helper bounds builds the decode-bounds Options that the sample-size
 * methods read, without needing any image. Each test first gives AppContextHolder the test
 * application.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import app.manager.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Only outWidth and outHeight are set, as a bounds-only decode would leave them; the
     * sample-size methods read the image size from these two fields.
     */
    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void base64ThatIsNoImageGivesNull() {
        // Three inputs that are not images: text outside the base64 alphabet, valid base64 of
        // plain text, and an empty string. Each must give null rather than throw.
        assertNull(BitmapUtils.base64ToBitmap("@@ not base64 @@"));
        assertNull(BitmapUtils.base64ToBitmap(Base64.encodeToString("just text".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)));
        assertNull(BitmapUtils.base64ToBitmap(""));

        Bitmap source = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // A round trip through bitmapToBase64 and back must keep the 30x20 size.
        Bitmap back = BitmapUtils.base64ToBitmap(BitmapUtils.bitmapToBase64(source));
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
    }

    @Test
    public void sampleSizeHalvesUntilTheAreaFitsTwiceTheRequest() {
        // the sides alone would keep 1; 12,000,000 pixels against 2 * 1080 * 1920 takes it to 2 (2000x1500)
        assertEquals(2, BitmapUtils.calculateInSampleSize(bounds(4000, 3000), 1080, 1920));
        // the sides take 1000x1000 to 4 for 200x200, whose 250x250 (62,500) fits 80,000
        assertEquals(4, BitmapUtils.calculateInSampleSize(bounds(1000, 1000), 200, 200));
        // An 800x600 image, smaller than the 1080x1920 request on both sides, keeps a sample size
        // of 1.
        assertEquals(1, BitmapUtils.calculateInSampleSize(bounds(800, 600), 1080, 1920));
    }

    @Test
    public void aColorWithoutIntrinsicSizeBecomesOnePixelOfIt() {
        // A ColorDrawable has no intrinsic size, so the expected bitmap is 1 pixel wide and filled
        // with the drawable's color.
        Bitmap bitmap = BitmapUtils.drawableToBitmap(new ColorDrawable(Color.RED));
        assertEquals(1, bitmap.getWidth());
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
    }

    @Test
    public void pixelCapRoundsToPowersOfTwoThenToEights() {
        // ceil(sqrt(12,000,000 / 1,638,400)) = 3 -> 4
        assertEquals(4, BitmapUtils.computePowerOfTwoSample(bounds(4000, 3000), -1, 160 * 1024 * 10));
        // ceil(sqrt(400,000,000 / 2,500,000)) = 13 -> 16
        assertEquals(16, BitmapUtils.computePowerOfTwoSample(bounds(20000, 20000), -1, 2_500_000));
        // With -1 for both limits, the expected sample size is 1.
        assertEquals(1, BitmapUtils.computePowerOfTwoSample(bounds(100, 100), -1, -1));
    }

    @Test
    public void compressWritesAJpegOfTheAskedQualityIntoTheCompressFolder() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The pixels vary with position so the image does not compress to almost nothing, and the
        // two qualities give files of clearly different sizes.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, Color.rgb(x % 256, (x * y) % 256, y % 256));
            }
        }
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Quality is passed as a fraction: 1.0 for the high-quality file and 0.1 for the low one.
        File high = BitmapUtils.compressImageFile(source.getAbsolutePath(), 1.0f);
        File low = BitmapUtils.compressImageFile(source.getAbsolutePath(), 0.1f);

        assertNotNull(high);
        // The output must land in the folder getCompressDir(null) returns. Decoding only its
        // bounds shows a JPEG with the source's width of 400.
        assertEquals(BitmapUtils.getCompressDir(null), high.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(high.getAbsolutePath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(400, options.outWidth);
        // The lower quality must give the smaller file, and a path to a file that does not exist
        // must give null.
        assertTrue(low.length() < high.length());
        assertNull(BitmapUtils.compressImageFile(new File(source.getParentFile(), "missing.jpg").getAbsolutePath(), 1f));
    }
}
