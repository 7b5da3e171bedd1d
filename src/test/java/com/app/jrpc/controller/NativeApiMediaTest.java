/*
 * Checks each media call's answer and the files it leaves behind: volume, image size, saving
 * pictures from base64 or a URL, predownloading, audio recording, picking images and videos from
 * the album or camera, and the WebView's file input. A loopback HTTP server started per test
 * serves one PNG and counts the requests it gets, and every picture is a solid green bitmap of a
 * known size. Requests go out with their own ids through send and are polled with awaitReply,
 * because many answers come from background work. Others come from the result of a started picker,
 * camera or crop screen, which answerPicker feeds back to the page.
 */
package com.app.jrpc.controller;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.utility.MediaUtils;
import com.app.utility.UrlHasher;

import app.image.BitmapUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

/** Each media job of the bridge, through a started WebActivity; pictures and files are made here and served on 127.0.0.1. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NativeApiMediaTest.Microphone.class)
public class NativeApiMediaTest extends AppTestBase {

    /** Plays the microphone's part: the recorder writes a few bytes into its output file when it starts. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                // The bytes go to the output path the app configured, so the app's later read of
                // that file finds them.
                Files.write(new File(getOutputPath()).toPath(), "recorded sound".getBytes());
            } catch (IOException e) {
                // An I/O failure fails the test here rather than leaving an empty recording.
                throw new IllegalStateException(e);
            }
        }
    }

    private HttpServer server;
    /**
     * Counts requests to /pic.png, so tests can tell whether a download happened and that it
     * happened only once.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * The 40x30 PNG the server returns, compared byte for byte with what the app caches.
     */
    private byte[] png;
    /**
     * Counter behind the m1, m2, ... ids of send; JUnit makes a new instance per test, so it
     * restarts at m1.
     */
    private int ids;

    @Before
    public void serve() throws Exception {
        // FileProvider keeps the folders of its first use in a static cache, and each test has folders of its own
        // (a new process would start with an empty cache)
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // cache.get(null) reads the static field, and clearing the map makes FileProvider read its
        // paths again for this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        png = png(40, 30);
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pic.png", exchange -> {
            served.incrementAndGet();
            // The content length is the exact PNG size, so the body is sent with a fixed length.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    /**
     * Quality 100 is ignored for PNG, which is lossless; the green fill gives decodable pixels of
     * a known size.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String url(String path) {
        // Built on each call from the bound port, which changes from run to run.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private File file(String name, byte[] data) throws IOException {
        // Files go in the app's cache dir, where the app can read them by absolute path.
        File file = new File(host.app.getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /** Sends the request and returns its id; the answer may come later (background work, pickers). */
    private String send(String method, String params) {
        String id = "m" + (++ids);
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"" + id + "\",\"method\":\"" + method + "\",\"params\":" + params + "}");
        return id;
    }

    /** The answer to [id], waiting for the app's background work to hand it to the main thread. */
    private JSONObject awaitReply(String id) throws InterruptedException {
        // Polls every 20 ms for up to 20 s and settles the main looper each time, so answers
        // posted from background threads get delivered; returns null on timeout.
        long end = System.currentTimeMillis() + 20_000;
        JSONObject reply;
        while ((reply = host.reply(id)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            host.settle();
        }
        return reply;
    }

    private JSONObject result(String method, String params) throws Exception {
        JSONObject reply = awaitReply(send(method, params));
        // A timeout fails here with the method name, rather than as a null pointer later.
        assertNotNull(method + " answered nothing", reply);
        return reply.getJSONObject("result");
    }

    /** What the other app (picker, camera) hands back to the page for the last intent it was started with. */
    private Intent answerPicker(int resultCode, Intent data) {
        // The picker or camera is the last started activity, and its result goes back to the
        // page's onActivityResult for that same intent.
        Intent request = host.started.get(host.started.size() - 1);
        shadowOf(host.page()).receiveResult(request, resultCode, data);
        host.settle();
        return request;
    }

    @Test
    public void getMediaVolumeAnswersTheMusicStream() throws Exception {
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half of max, so the percent is checked on a value between 0 and 100.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);

        JSONObject result = result("getMediaVolume", "{}");

        assertEquals(String.valueOf(max / 2), result.getString("currentVolume"));
        assertEquals(String.valueOf(max), result.getString("maxVolume"));
        // The percent is truncated: with a max of 15, current is 7, and 7/15*100 = 46.67 gives 46.
        assertEquals(String.valueOf((int) ((float) (max / 2) / max * 100)), result.getString("volumePercent"));
    }

    @Test
    public void getImageInfoAnswersTheSizeOrAnErrorForWhatDoesNotDecode() throws Exception {
        File picture = file("info.png", png(300, 200));
        // The path is sent as a plain absolute file path, not a URI.
        JSONObject result = result("getImageInfo", "{\"imageurl\":\"" + picture.getAbsolutePath() + "\"}");
        assertEquals("1", result.getString("code"));
        assertEquals("300", result.getString("width"));
        assertEquals("200", result.getString("height"));

        File text = file("info.txt", "no picture".getBytes());
        JSONObject error = awaitReply(send("getImageInfo", "{\"imageurl\":\"" + text.getAbsolutePath() + "\"}"));
        // A file that does not decode as an image answers invalid params, -32602.
        assertEquals(-32602, error.getJSONObject("error").getInt("code"));
    }

    @Test
    public void saveImageFromBase64WritesTheAlbumFileAndUndecodableDataFails() throws Exception {
        shadowOf(host.app).grantPermissions(READ_MEDIA_IMAGES);
        String base64 = Base64.encodeToString(png(30, 20), Base64.NO_WRAP);

        // needConfirm left out: the page first offers the save in a sheet
        String id = send("saveImage", "{\"base64Image\":\"" + base64 + "\",\"needResultPrompt\":\"0\"}");
        // The label is found by its text, and the climb reaches the clickable row, since the text
        // view itself may not take clicks.
        View save = AppHost.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save image");
        while (!save.isClickable()) {
            save = (View) save.getParent();
        }
        save.performClick();

        // The save answers only after the confirm tap, and the album then holds one .jpg with the
        // picture's 30x20 size.
        assertEquals("1", awaitReply(id).getJSONObject("result").getString("value"));
        File[] album = new File(MediaUtils.getDcimDir()).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, album.length);
        Bitmap bitmap = BitmapFactory.decodeFile(album[0].getAbsolutePath());
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());

        // needConfirm 0 skips the sheet; data that does not decode answers value 0, not an error.
        JSONObject failed = result("saveImage", "{\"base64Image\":\"@@not base64@@\",\"needConfirm\":\"0\",\"needResultPrompt\":\"0\"}");
        assertEquals("0", failed.getString("value"));
    }

    @Test
    public void saveImageFromUrlDownloadsAndPublishesItOrFailsWhenUnreachable() throws Exception {
        shadowOf(host.app).grantPermissions(READ_MEDIA_IMAGES);
        String url = url("/pic.png");

        JSONObject saved = result("saveImage", "{\"imageUrl\":\"" + url + "\",\"needConfirm\":\"0\",\"needResultPrompt\":\"0\"}");

        assertEquals("1", saved.getString("value"));
        assertEquals(1, served.get());
        String name = UrlHasher.hash(url) + ".jpg";
        // The cached file, named from the URL's hash plus .jpg, holds the served PNG bytes
        // unchanged.
        assertArrayEquals(png, Files.readAllBytes(new File(host.app.getCacheDir(), name).toPath()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(host.app.getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        // The last MediaStore insert publishes the file to the external images collection under
        // that same name.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
        assertEquals(name, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // Port 1 is not the test server, so the download fails and the answer is value 0.
        JSONObject failed = result("saveImage", "{\"imageUrl\":\"http://127.0.0.1:1/pic.png\",\"needConfirm\":\"0\",\"needResultPrompt\":\"0\"}");
        assertEquals("0", failed.getString("value"));
    }

    @Test
    public void preDownloadImagesFetchesTheUrlsIntoTheCache() throws Exception {
        // code 1 answers the call itself, but the download runs afterwards, so the request count
        // is polled separately for up to 20 s.
        assertEquals("1", result("preDownloadImages", "{\"urls\":[\"" + url("/pic.png") + "\"]}").getString("code"));
        long end = System.currentTimeMillis() + 20_000;
        while (served.get() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, served.get());
    }

    @Test
    public void audioRecordRecordsAndAnswersTheFileAsBase64OrThreeWithoutTheMicrophone() throws Exception {
        // Without RECORD_AUDIO the call answers recordState 3.
        assertEquals("3", result("audioRecord", "{\"action\":\"1\"}").getString("recordState"));

        shadowOf(host.app).grantPermissions(RECORD_AUDIO);
        // With the permission, action 1 answers 2 and leaves one file under the external
        // DCIM/audio folder.
        assertEquals("2", result("audioRecord", "{\"action\":\"1\"}").getString("recordState"));
        File[] recordings = new File(host.app.getExternalFilesDir("DCIM"), "audio").listFiles();
        assertEquals(1, recordings.length);

        // action 0 stops the recording; needbase64 1 answers with the file's bytes as base64 and
        // no path, and the file is deleted.
        JSONObject stopped = result("audioRecord", "{\"action\":\"0\",\"needbase64\":\"1\"}");

        assertEquals("1", stopped.getString("recordState"));
        assertEquals("recorded sound", new String(Base64.decode(stopped.getString("base64"), Base64.DEFAULT)));
        assertFalse(stopped.has("path"));
        assertFalse(recordings[0].exists());
    }

    @Test
    public void chooseImageFromAlbumAnswersTheCopiedPicture() throws Exception {
        shadowOf(host.app).grantPermissions(READ_MEDIA_IMAGES);
        String id = send("chooseImage", "{\"sourceType\":\"album\"}");
        Intent chooser = host.started.get(host.started.size() - 1);
        // The started intent is a chooser, and the actual pick intent is wrapped in its
        // EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the gallery hands back a content URI of its own
        Uri shared = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves the 120x80 PNG for that URI when the app opens it.
        shadowOf(host.app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(png(120, 80)));
        answerPicker(Activity.RESULT_OK, new Intent().setData(shared));

        JSONObject value = awaitReply(id).getJSONObject("result").getJSONObject("value");
        assertEquals("120", value.getString("width"));
        assertEquals("80", value.getString("height"));
        // path is a file URI to the app's own copy, which is stored as JPEG.
        File copy = new File(Uri.parse(value.getString("path")).getPath());
        assertTrue(copy.isFile());
        assertEquals("image/jpeg", decodeBounds(copy).outMimeType);
    }

    private static BitmapFactory.Options decodeBounds(File file) {
        // inJustDecodeBounds reads only the header, so size and MIME type are filled in and no
        // pixels are decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }

    @Test
    public void chooseVideoFromCameraAnswersTheRecordedFile() throws Exception {
        shadowOf(host.app).grantPermissions(CAMERA);
        String id = send("chooseVideo", "{\"sourceType\":\"camera\",\"maxDuration\":\"30\"}");
        Intent capture = host.started.get(host.started.size() - 1);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // maxDuration 30 reaches the camera as its duration limit in seconds.
        assertEquals(30, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        // the camera app writes the video where the app asked
        File[] outputs = host.app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("Video_"));
        // The app creates one Video_ file in the external cache before the camera starts.
        assertEquals(1, outputs.length);
        // 3 KiB of zeros, which is reported below as size 3, so size counts units of 1024 bytes.
        Files.write(outputs[0].toPath(), new byte[3 * 1024]);
        String path = outputs[0].getAbsolutePath();
        // Duration metadata is in milliseconds: 61999 is reported as 61, with the seconds
        // truncated.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "61999");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // The camera returns no data intent, so the app reads the file it asked the camera to
        // write.
        answerPicker(Activity.RESULT_OK, null);

        JSONObject result = awaitReply(id).getJSONObject("result");
        assertEquals("1", result.getString("code"));
        assertEquals("file://" + path, result.getString("tempFilePath"));
        assertEquals("61", result.getString("duration"));
        assertEquals("640", result.getString("width"));
        assertEquals("480", result.getString("height"));
        assertEquals(3, result.getLong("size"));
    }

    @Test
    public void chooseImageFromTheCameraWithClipAnswersTheCroppedPicture() throws Exception {
        String id = send("chooseImage", "{\"sourceType\":\"camera\",\"clip\":\"1\"}");
        // No permission is granted beforehand, so the listed camera and image permissions are
        // answered through SystemScreens before the camera starts.
        SystemScreens.answerPermissions(host, CAMERA, READ_MEDIA_IMAGES);
        Intent capture = host.started.get(host.started.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo where the app asked, then the crop app its square
        File[] photos = host.app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("IMG_"));
        // Writes a 90x60 photo into the IMG_ file the app prepared.
        Files.write(photos[0].toPath(), png(90, 60));
        answerPicker(Activity.RESULT_OK, null);
        // The camera's OK result makes the app start a crop screen next, with the crop's target in
        // EXTRA_OUTPUT.
        Intent crop = host.started.get(host.started.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), png(60, 60));
        // A 60x60 square goes to the crop target, and the answer reports its width of 60 rather
        // than the photo's 90.
        answerPicker(Activity.RESULT_OK, new Intent());

        JSONObject value = awaitReply(id).getJSONObject("result").getJSONObject("value");
        assertEquals("60", value.getString("width"));
        assertTrue(new File(Uri.parse(value.getString("path")).getPath()).isFile());
    }

    @Test
    public void chooseVideoFromTheAlbumAsksForVideosAndCopiesThePick() throws Exception {
        String id = send("chooseVideo", "{\"sourceType\":\"album\"}");
        SystemScreens.answerPermissions(host, READ_MEDIA_VIDEO);
        Intent pick = host.started.get(host.started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", pick.getType());

        Uri shared = Uri.parse("content://media/external/video/media/3");
        // 2048 bytes that the app must copy whole.
        shadowOf(host.app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(new byte[2048]));
        answerPicker(Activity.RESULT_OK, new Intent().setData(shared));

        assertNotNull(awaitReply(id));
        // The copy lands in the compress dir as a Video_ file with the same 2048 bytes.
        File[] copies = BitmapUtils.getCompressDir(null).listFiles((dir, name) -> name.startsWith("Video_"));
        assertEquals(1, copies.length);
        assertEquals(2048, copies[0].length());
    }

    @Test
    public void fileInputGetsThePickedUriOrNullWhenCancelled() {
        List<Uri[]> received = new ArrayList<>();
        // The chrome client the page set on its WebView, read back through the shadow.
        WebChromeClient chrome = ((ShadowWebView) Shadow.extract(host.page().getWebView())).getWebChromeClient();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/png"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/png"); }
        };
        // Records every answer the page gives the file input, including null.
        ValueCallback<Uri[]> callback = received::add;
        Uri picked = Uri.parse("content://com.example.files/1");

        // true means the page took the request and owns the callback.
        assertTrue(chrome.onShowFileChooser(host.page().getWebView(), callback, params));
        host.settle();
        Intent chooser = answerPicker(Activity.RESULT_OK, new Intent().setData(picked));
        // The page wraps the params' intent in a chooser, and a pick answers the callback with an
        // array holding that one URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        chrome.onShowFileChooser(host.page().getWebView(), callback, params);
        host.settle();
        // A cancelled chooser answers the callback with null.
        answerPicker(Activity.RESULT_CANCELED, null);

        // Both requests were answered in order: first the picked URI, then null.
        assertEquals(2, received.size());
        assertArrayEquals(new Uri[]{picked}, received.get(0));
        assertNull(received.get(1));
    }
}
