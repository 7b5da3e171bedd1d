/*
 * Checks that FileDownloader.downloadFile reports a failed download by throwing
 * NullPointerException. It does so both for a refused connection and for an HTTP 404. In both
 * cases no target file is left, even when one existed before the call. A loopback HttpServer and a
 * freed port stand in for the network.
 */
package com.app.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unreachableOrFailedDownloadsThrowAndLeaveNoFile() throws Exception {
        // Binding port 0 and closing the socket at once gives a loopback port with no listener, so
        // the connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        File dir = folder.newFolder("dl");
        try {
            FileDownloader.downloadFile("http://127.0.0.1:" + closedPort + "/a.png", dir, "a.png");
            fail("no error for a port nobody listens on");
        } catch (NullPointerException e) {
            // The message must begin with FileDownloader's fixed failure prefix, not just any
            // null-pointer text.
            assertTrue(e.getMessage(), e.getMessage().startsWith("下载失败"));
        }
        assertFalse(new File(dir, "a.png").exists());

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A body length of -1 sends the 404 with no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            // A file is written first so the test can show that downloadFile removes an existing
            // target even when the download fails.
            Files.write(new File(dir, "b.png").toPath(), new byte[]{1, 2, 3});
            FileDownloader.downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/b.png", dir, "b.png");
            fail("no error for a 404");
        } catch (NullPointerException e) {
            // the old file went before the request, and a 404 writes nothing
            assertFalse(new File(dir, "b.png").exists());
        } finally {
            // stop(0) closes the server without waiting for exchanges, so the test ends promptly.
            server.stop(0);
        }
    }
}
