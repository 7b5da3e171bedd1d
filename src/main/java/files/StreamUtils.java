/*
 * Copies an input stream into a file through an 8 KB buffer, first creating any of the file's
 * folders that are missing.
 */
package files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream helpers. */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** Copies the stream into the file (its folders made first) and closes both. */
    public static void writeToFile(File file, InputStream in) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Declaring in as a resource closes it together with out, in reverse order, even when a
        // read or write throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
    }
}
