/*
 * Checks ImageLoader against a local HTTP server that serves one 40x30 blue PNG at /pic.png and
 * records the User-Agent of the last request. The server listens on the loopback address. Blocking
 * loads run on a single worker thread with a 30-second limit, because the last test expects
 * loadBitmapBlocking to give null on the main thread. setUp starts the server on a free port
 * before each test; tearDown stops the server and shuts down the worker.
 */
package app.image;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import app.manager.AppContextHolder;

import com.app.utility.UrlHasher;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private HttpServer server;
    /**
     * Written on the server's thread and read on the test thread, hence the AtomicReference.
     */
    private final AtomicReference<String> userAgent = new AtomicReference<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which the tests read back through
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pic.png", exchange -> {
            userAgent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The body length is known in advance, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        worker.shutdownNow();
    }

    /**
     * Runs the task on the worker and waits up to 30 seconds for its result. A timeout or a
     * failure surfaces as an exception from get, which fails the test.
     */
    private <T> T onWorker(Callable<T> task) throws Exception {
        return worker.submit(task).get(30, TimeUnit.SECONDS);
    }

    @Test
    public void loadsThroughTheRegisteredModuleAndCachesUnderTheUrlHash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The request manager must be of the app's GlideRequests type.
        assertTrue(GlideProvider.with(context) instanceof GlideRequests);

        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
        Bitmap bitmap = onWorker(() -> ImageLoader.getInstance().loadBitmapBlocking(url));

        assertNotNull(bitmap);
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // GlobalGlideModule's OkHttp loader fetched it, not Glide's HttpURLConnection one
        assertTrue(userAgent.get(), userAgent.get().startsWith("okhttp/"));
        // The loaded picture must also be stored in the cache directory, in a file named by
        // UrlHasher.hash of the url plus .jpg.
        assertTrue(new File(context.getCacheDir(), UrlHasher.hash(url) + ".jpg").isFile());
    }

    @Test
    public void aViewInADialogsThemedContextGetsThePicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view's context is a Dialog's themed context rather than the activity itself, which
        // is the case this test covers.
        ImageView view = new ImageView(new Dialog(activity).getContext());
        // Gives the view a 40x30 size so the load does not wait for a layout pass to learn the
        // target size.
        view.layout(0, 0, 40, 30);

        ImageLoader.getInstance().load("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png", view);

        // Polls for up to 20 seconds, running the main looper each round so that a result posted
        // back to it can reach the view.
        long end = System.currentTimeMillis() + 20_000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void unreachableUrlGivesNull() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so a connection to that port is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/pic.png";
        assertNull(onWorker(() -> ImageLoader.getInstance().loadBitmapBlocking(url)));
        // and never on the main thread, where a blocking load is not allowed
        assertNull(ImageLoader.getInstance().loadBitmapBlocking("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png"));
    }
}
