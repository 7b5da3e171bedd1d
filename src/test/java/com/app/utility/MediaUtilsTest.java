/*
 * Exercises MediaUtils under Robolectric. It covers the camera-permission path of
 * captureMediaWithCallback, the capture intent built by captureVideoWithOptions, copying a picked
 * URI into the app, and the file-provider URIs for capture files. Before each test, setUp clears
 * AppHost's process state and gives AppContextHolder the application, so MediaUtils can reach a
 * context. setUp then starts a fresh FragmentActivity to host permission and capture requests.
 */
package com.app.utility;

import static android.Manifest.permission.CAMERA;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import app.manager.AppContextHolder;

import com.app.AppHost;
import com.app.utility.location.LocationUtilTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        // The reset runs first so static state left by an earlier test does not carry into this
        // one.
        AppHost.resetProcessState();
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void deniedCameraFailsTheCaptureWithoutOpeningTheCamera() {
        // denied while the system would still ask again: PermissionTips answers false at once
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        List<String> outcome = new ArrayList<>();
        MediaUtils.captureMediaWithCallback(activity, "IMG_1.jpg", new MediaUtils.MediaCallback() {
            @Override
            public void onFailure() {
                outcome.add("failure");
            }

            @Override
            public void onSuccess(String path) {
                outcome.add(path);
            }
        }, false);
        // Idling runs the posted permission request, so it shows up as a started activity below.
        shadowOf(getMainLooper()).idle();

        // The permission request is started as an activity for result with
        // ACTION_REQUEST_PERMISSIONS, and the test answers it by hand in place of the system
        // screen.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(CAMERA, names[0]);
        // This builds the reply the permission screen would send: the names asked for and one
        // DENIED result for the one name.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();

        assertEquals(List.of("failure"), outcome);
        // No activity was started after the refusal, so the camera was not opened.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void videoCaptureAsksTheRecorderForItsSizeLimitInBytes() {
        // Camera permission is granted up front, so no permission screen comes between the call
        // and the capture intent.
        shadowOf(app).grantPermissions(CAMERA);
        // a page that takes activity results, as the app's pages do
        Activity page = Robolectric.buildActivity(LocationUtilTest.Page.class).setup().get();
        // The size limit "500" is read as kilobytes: 500 × 1024 = 512000 bytes, as checked below.
        // subscribe() only starts the flow.
        MediaUtils.captureVideoWithOptions(page, null, null, "VID_1.mp4", "", "", "500", "").subscribe();
        shadowOf(getMainLooper()).idle();

        Intent capture = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        assertEquals(512000L, capture.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0L));
    }

    @Test
    public void aPickedFileUriIsCopiedIntoTheApp() throws Exception {
        // The source file sits in the app's cache directory and has a space in its name.
        File picked = new File(app.getCacheDir(), "picked 1.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});

        // The returned path names a new file whose bytes must match the source.
        String copy = MediaUtils.copyUriToFile(Uri.fromFile(picked), "");

        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(copy).toPath()));
    }

    @Test
    public void captureFilesAreSharedThroughTheAppsFileProvider() {
        File capture = new File(MediaUtils.getOutputPath(app, "IMG_2.jpg"));
        Uri uri = MediaUtils.getFileUri(app, capture);

        assertEquals("content", uri.getScheme());
        // The authority is the app's own FileProvider, so other apps get a content URI rather than
        // a file path.
        assertEquals("com.tripnow.dings.fileprovider", uri.getAuthority());
        // getFileUri makes the file the camera app writes into
        assertTrue(capture.isFile());
        // Capture files sit directly in the external cache directory.
        assertEquals(capture.getParentFile(), app.getExternalCacheDir());
    }
}
