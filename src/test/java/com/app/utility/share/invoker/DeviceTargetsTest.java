/*
 * Sends shares through ShareDispatcher to the mail, save-to-album and save-to-gallery targets. It
 * checks the callback order, the intents started, the toast and the JPEG files in the DCIM
 * directory. setUp makes RxJava's io scheduler run work in place and clears AppHost's process
 * state; tearDown undoes both. Each share() idles the main looper, so callbacks have run before
 * the assertions.
 */
package com.app.utility.share.invoker;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.app.utility.MediaUtils;
import com.app.AppHost;
import com.app.utility.share.entity.DataSaveToGallery;
import com.app.utility.share.entity.DataShare;
import com.app.utility.share.entity.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import share.ShareCallback;
import sharing.ShareDispatcher;

/** The mail and the two save targets through the app's share route: the mail composer and the saved pictures. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTargetsTest {

    private Application app;
    private Activity activity;
    /**
     * The share callback records events as "<callback> <invoker key>", and each test compares the
     * whole list in order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With the trampoline, io work runs on the calling thread, so saving finishes inside
        // share() before the asserts.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppHost.resetProcessState();
    }

    @After
    public void tearDown() {
        // Resetting restores RxJava's default schedulers, so later tests do not inherit the
        // trampoline.
        RxJavaPlugins.reset();
        AppHost.resetProcessState();
    }

    @Test
    public void mailOpensTheComposerWithThePictureAttached() {
        Share share = single();
        share.addPlatformMail("Our trip", "See https://h5.example/trip/7", picture());

        share(share);

        assertEquals(List.of("begin mail", "success mail"), events);
        // The mail goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Our trip", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See https://h5.example/trip/7", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The picture is attached as a content URI from the app's FileProvider, not as a file
        // path.
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.tripnow.dings.fileprovider", attachment.getAuthority());
        // The bitmap is first written to mail_temp.jpg in the temp directory, and that file is
        // what the URI points to.
        assertTrue(new File(MediaUtils.getTempDir(false), "mail_temp.jpg").length() > 0);
    }

    @Test
    public void saveToAlbumSavesThePictureOnceStorageIsGranted() {
        // Storage permission is granted up front, so no permission screen interrupts the save.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Share share = single();
        share.addPlatformSaveToAlbum(picture());

        share(share);

        assertEquals(List.of("begin imagetoalbum", "success imagetoalbum"), events);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedPictures());
    }

    @Test
    public void saveToGallerySavesOnTheIoThreadAndReportsItsStart() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Bitmap picture = picture();
        Share share = single();
        share.addPlatform(new DataSaveToGallery(picture));

        share(share);

        // Only the gallery target reports onStart here. Its invoker key is "saveToAlbum", while
        // the album target uses "imagetoalbum".
        assertEquals(List.of("begin saveToAlbum", "start saveToAlbum", "success saveToAlbum"), events);
        assertEquals(1, savedPictures());
        // The target recycles the bitmap after saving, so the caller cannot draw it again.
        assertTrue(picture.isRecycled());
    }

    @Test
    public void aRefusedStoragePermissionIsAFailure() {
        // Storage permission is denied while the rationale flag is set, so a permission request is
        // started for the test to answer.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Share share = single();
        share.addPlatformSaveToAlbum(picture());

        share(share);
        // the system's permission screen answers: refused
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE_EXTERNAL_STORAGE})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // Idling delivers the refused result to the share's permission handling, which reports the
        // error.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("begin imagetoalbum", "error imagetoalbum"), events);
        // The refusal writes no file.
        assertEquals(0, savedPictures());
    }

    private int savedPictures() {
        // Only .jpg names are counted, and listFiles returns null when the directory is missing,
        // which counts as 0.
        File[] files = new File(MediaUtils.getDcimDir()).listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? 0 : files.length;
    }

    private static Share single() {
        Share share = new Share();
        // With a single platform and no dialog, the share goes straight to that target with no
        // picker.
        share.setShowDialogWhenSinglePlatform(false);
        return share;
    }

    private static Bitmap picture() {
        // A 200×160 ARGB bitmap filled with one opaque colour gives the saved JPEG real content,
        // so its length is above 0.
        Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return bitmap;
    }

    private void share(Share share) {
        ShareDispatcher.share(activity, share, new ShareCallback() {
            @Override
            public void onBegin(Context context, DataShare data) {
                events.add("begin " + data.getInvokerKey());
            }

            @Override
            public void onStart(Context context, DataShare data) {
                events.add("start " + data.getInvokerKey());
            }

            @Override
            public void onSuccess(Context context, DataShare data) {
                events.add("success " + data.getInvokerKey());
            }

            @Override
            public void onError(Context context, DataShare data) {
                events.add("error " + data.getInvokerKey());
            }
        });
        // Idling runs whatever the dispatcher posted to the main looper, so all callbacks have
        // fired before the test reads events.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
