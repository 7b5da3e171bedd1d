/*
 * Tests the media bridge methods (image preview, image info, saving and picking images) against
 * real PNG data. NATIVE graphics mode makes Bitmap encoding and decoding real, so the sizes read
 * back match the ones written. Before each test, LegacyBridge.install is applied to the top page.
 * Slow methods are awaited through LegacyBridge.await, which receives host.settle and a reply
 * lookup for the id. Image files are written to the app's cache dir by pngFile, and dialogs are
 * driven by clicking their visible text.
 */
package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.jrpc.util.LegacyBridge;
import com.app.view.photo.PhotoPreviewActivity;
import com.app.view.photo.entity.ImageViewInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaControllerTest extends AppTestBase {

    @Before
    public void installLegacyBridge() {
        LegacyBridge.install(host.page());
    }

    private static byte[] png(int width, int height) {
        // Encodes a solid blue bitmap of width by height as PNG; the quality value of 100 has no
        // effect for the lossless PNG format.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes a 30×20 PNG into the cache dir and returns its absolute path, which the tests pass as
     * a plain file path.
     */
    private String pngFile(String name) throws Exception {
        File file = new File(host.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(30, 20));
        }
        return file.getAbsolutePath();
    }

    private JSONObject awaitResult(String id) {
        // Returns the reply's result object, or null for an error reply, since optJSONObject does
        // not throw.
        return LegacyBridge.await(host::settle, () -> host.reply(id)).optJSONObject("result");
    }

    /** Clicks the item of the latest dialog that shows [text]. */
    private void clickInDialog(String text) {
        View view = AppHost.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Walks up from the label to the nearest clickable ancestor, because the text view inside
        // a list item is often not clickable itself; a label with no clickable ancestor fails when
        // the walk reaches the root.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.settle();
    }

    @Test
    public void previewImageOpensThePreviewOnTheImagesGiven() throws Exception {
        String a = pngFile("a.png"), b = pngFile("b.png"), c = pngFile("c.png");
        // previewImage sends no reply. current matches b, so the pager starts at index 1.
        assertNull(host.request("previewImage", "{\"urls\":[\"" + a + "\",\"" + b + "\",\"" + c + "\"],\"current\":\"" + b + "\"}"));
        List<Activity> stack = host.activities();
        PhotoPreviewActivity preview = (PhotoPreviewActivity) stack.get(stack.size() - 1);
        assertEquals(3, preview.getViewPager().getAdapter().getCount());
        assertEquals(1, preview.getViewPager().getCurrentItem());
        List<String> urls = new ArrayList<>();
        // The preview intent carries the paths as ImageViewInfo parcelables under imagePaths, in
        // the order they were given.
        for (ImageViewInfo info : preview.getIntent().<ImageViewInfo>getParcelableArrayListExtra("imagePaths")) {
            urls.add(info.getUrl());
        }
        assertEquals(List.of(a, b, c), urls);
    }

    @Test
    public void getImageInfoAnswersForADecodableFileOnly() throws Exception {
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"7\",\"method\":\"getImageInfo\",\"params\":{\"imageurl\":\"" + pngFile("i.png") + "\"}}");
        JSONObject info = awaitResult("7");
        // A decodable file answers its width and height as strings, 30 and 20 here.
        assertEquals("30", info.getString("width"));
        assertEquals("20", info.getString("height"));
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"8\",\"method\":\"getImageInfo\",\"params\":{\"imageurl\":\"" + host.app.getCacheDir() + "/none.png\"}}");
        // A missing file answers -32602 once the work finishes, while the misspelled key imageUrl
        // (instead of imageurl) fails at once with -1002.
        assertEquals(-32602, LegacyBridge.await(host::settle, () -> host.reply("8")).getJSONObject("error").getInt("code"));
        assertEquals(-1002, host.request("getImageInfo", "{\"imageUrl\":\"wrong key\"}").getJSONObject("error").getInt("code"));
    }

    @Test
    public void saveImageSavesABase64ImageAndTheSheetCancelAnswers2() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String base64 = Base64.encodeToString(png(30, 20), Base64.NO_WRAP);
        // needConfirm and needResultPrompt set to "0" let the save run without the sheet, and a
        // successful save answers "1".
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"8\",\"method\":\"saveImage\",\"params\":{\"base64Image\":\"" + base64 + "\",\"needConfirm\":\"0\",\"needResultPrompt\":\"0\"}}");
        assertEquals("1", awaitResult("8").getString("value"));

        // Without those flags a sheet opens first, and no reply is sent until the user chooses;
        // this request's answer is read back under id 1.
        assertNull(host.request("saveImage", "{\"base64Image\":\"" + base64 + "\"}"));
        clickInDialog("取消");
        // Cancelling the sheet answers "2".
        assertEquals("2", host.reply("1").getJSONObject("result").getString("value"));
    }

    @Test
    public void chooseImageFromTheAlbumAnswersWithThePickedImage() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"9\",\"method\":\"chooseImage\",\"params\":{\"sourceType\":\"album\"}}");
        Intent chooser = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/1");
        // Registers PNG bytes behind the content URI, so the picked image can be read through the
        // ContentResolver.
        shadowOf(host.app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(30, 20)));
        // Replays the chooser returning RESULT_OK with the picked URI as its data.
        shadowOf(host.page()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        JSONObject value = awaitResult("9").getJSONObject("value");
        assertEquals("1", value.getString("code"));
        assertEquals("30", value.getString("width"));
        assertEquals("20", value.getString("height"));
        // The answer carries the image size and a path URI that points to an existing file.
        assertTrue(new File(Uri.parse(value.getString("path")).getPath()).isFile());
    }
}
