/*
 * Checks PermissionTips.requestPermissions end to end on a FragmentActivity. It plays the system's
 * permission screen by answering the ACTION_REQUEST_PERMISSIONS activity that the request starts.
 * requestCamera subscribes a TestObserver and runs the main looper; answerSystemRequest then
 * grants the camera or nothing and delivers the result. The tests cover a grant, a denial the
 * system would ask about again, a permanent denial resolved through the settings page, and a
 * permanent denial with retry turned off.
 */
package app.permission.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.manager.AppContextHolder;

import com.tripnow.dings.R;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipsTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Built through setup so the activity is created, started and resumed before any request
        // is made.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private TestObserver<Boolean> requestCamera(boolean allowRetry, String... more) {
        // The camera always comes first, followed by any extra permissions; for example,
        // requestCamera(true, RECORD_AUDIO) asks for CAMERA and then RECORD_AUDIO.
        String[] permissions = new String[more.length + 1];
        permissions[0] = CAMERA;
        System.arraycopy(more, 0, permissions, 1, more.length);
        TestObserver<Boolean> observer = PermissionTips.requestPermissions(activity, allowRetry, permissions).test();
        // Runs the posted work so the tip popup is shown and the system request has started before
        // the caller looks at them.
        shadowOf(getMainLooper()).idle();
        return observer;
    }

    /** What the system's permission screen sends back to the activity: only the camera granted, or nothing. */
    private void answerSystemRequest(boolean grantCamera) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested name gets a result: granted only for the camera, and only when
        // grantCamera is set; denied otherwise.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = grantCamera && CAMERA.equals(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grantCamera) {
            // The shadow application must hold the grant too, so that a later permission check
            // sees it.
            shadowOf(app).grantPermissions(CAMERA);
        }
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers the result to the activity that started the request, as the system screen would
        // on returning.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void grantedAnswersTrueAndTheTipShowsOnlyWhileTheSystemAsks() {
        TestObserver<Boolean> observer = requestCamera(true);
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        // The tip popup must be showing while the system request is still unanswered.
        assertTrue(tip.isShowing());

        answerSystemRequest(true);

        observer.assertValue(true).assertComplete();
        // Once the request is answered, the tip must be gone and the camera permission held.
        assertFalse(tip.isShowing());
        assertTrue(PermissionTips.hasPermissions(activity, CAMERA));
    }

    @Test
    public void deniedWhileTheSystemWillAskAgainAnswersFalseWithoutTheSettingsDialog() {
        // The system reports that it would ask again for the camera, so the denial is not
        // permanent and no settings dialog is expected.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        TestObserver<Boolean> observer = requestCamera(true);

        answerSystemRequest(false);

        observer.assertValue(false).assertComplete();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void permanentlyDeniedOffersTheSettingsPageAndAnswersWhatWasGrantedThere() {
        // the camera granted, the microphone denied for good: no answer until the settings page returns
        TestObserver<Boolean> observer = requestCamera(true, RECORD_AUDIO);
        answerSystemRequest(true);

        // The microphone was denied with no rationale flag set, so a dialog offers the settings
        // page and the observer gets no answer yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        observer.assertNoValues();
        // Confirming the dialog must start the app's details page in Settings as the next activity
        // started for a result.
        dialog.findViewById(R.id.btn_confirm).performClick();
        shadowOf(getMainLooper()).idle();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The microphone is granted while the settings page is open, and the page returns
        // RESULT_CANCELED with no data. The answer is still expected to be true, so it depends on
        // the permissions held, not on the result code.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();

        observer.assertValue(true).assertComplete();
    }

    @Test
    public void permanentlyDeniedWithoutRetryAnswersFalseAtOnce() {
        // With allowRetry false, a denial without a rationale must end in false at once, and no
        // dialog is shown.
        TestObserver<Boolean> observer = requestCamera(false);
        answerSystemRequest(false);

        observer.assertValue(false).assertComplete();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
