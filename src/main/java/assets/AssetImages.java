package assets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** Images bundled in the app's assets folder. */
public final class AssetImages {

    private AssetImages() {
    }

    /** The asset [name] as a drawable, or null when it is missing or unreadable. */
    public static Drawable loadAsset(Context context, String name) {
        // The stream is closed when decoding returns or throws, and an IOException gives null.
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }
}
