/*
 * Serves four-byte images from a local HTTP server, opens a two-image preview through the legacy
 * bridge's previewImage request, and taps its save button. The file lands in the DCIM directory,
 * named by the hash of the shown URL plus .jpg. A second tap on an image that is already saved
 * leaves the button visible.
 */
package com.app.view.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.app.AppTestBase;
import com.app.jrpc.util.LegacyBridge;
import com.app.utility.MediaUtils;
import com.app.utility.UrlHasher;
import com.sun.net.httpserver.HttpServer;
import com.tripnow.dings.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

public class PhotoPreviewActivityTest extends AppTestBase {

    /**
     * Started before each test and stopped after it; port 0 picks a free loopback port.
     */
    private HttpServer server;

    @Before
    public void serveImages() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path answers with the same four bytes, which is why the saved file's length is
            // checked against 4.
            byte[] body = {1, 2, 3, 4};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theSaveButtonDownloadsTheImageShownIntoTheAlbumOnce() {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        LegacyBridge.install(host.page());
        host.request("previewImage", "{\"urls\":[\"" + base + "a.png\",\"" + base + "b.png\"],\"current\":\"" + base + "b.png\"}");
        List<android.app.Activity> stack = host.activities();
        // The preview is the newest activity on the host's stack.
        PhotoPreviewActivity preview = (PhotoPreviewActivity) stack.get(stack.size() - 1);

        View save = preview.findViewById(R.id.iv_download);
        save.performClick();
        // b.png is the current image, so its URL hash names the expected file.
        File saved = new File(MediaUtils.getDcimDir(), UrlHasher.hash(base + "b.png") + ".jpg");
        // Polls, settling the host, until the button is visible again and the file exists; both
        // conditions are waited for, since the file alone may appear before the download ends.
        LegacyBridge.await(host::settle, () -> save.getVisibility() == View.VISIBLE && saved.isFile() ? saved : null);
        assertEquals(4, saved.length());

        // already saved: the second tap starts no download (a download hides the button while it runs)
        save.performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        assertTrue(saved.isFile());
    }
}
