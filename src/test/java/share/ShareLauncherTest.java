/*
 * Drives ShareLauncher under Robolectric with a RecordingDialog in place of the real picker and a
 * callback that logs "begin" or "success" plus the invoker key into events. Each test can then
 * check both whether the picker was shown and which platform ran, and in what order. setUp makes
 * RxJava's io scheduler a trampoline, so io work runs on the calling thread. launch idles the main
 * looper afterwards, so work posted there has run before the asserts. tearDown resets the RxJava
 * hooks so later tests don't inherit the trampoline.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.utility.share.entity.DataQQFriend;
import com.app.utility.share.entity.DataShare;
import com.app.utility.share.entity.DataSms;
import com.app.utility.share.entity.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.manager.AppContextHolder;
import dialog.ShareDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The rules ShareLauncher applies before a platform runs: which platforms are offered, and dialog or direct. */
@RunWith(RobolectricTestRunner.class)
public class ShareLauncherTest {

    private Application app;
    /**
     * JUnit builds a new test instance for each test, so shown and share start empty every time.
     */
    private final RecordingDialog dialog = new RecordingDialog();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void singlePlatformIsSharedWithoutTheDialog() {
        Share share = new Share();
        // With this flag false a single platform goes straight to sharing; the next test leaves it
        // at its default and gets the picker instead.
        share.setShowDialogWhenSinglePlatform(false);
        share.addPlatformSms("see <b>this</b>");

        launch(share);

        assertFalse(dialog.shown);
        assertEquals(List.of("begin sms", "success sms"), events);
        // The SMS platform started an activity, and the shadow application recorded its intent
        // instead of launching it.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The body was given as "see <b>this</b>", so the markup tags are stripped before the text
        // goes into sms_body.
        assertEquals("see this", sms.getStringExtra("sms_body"));
    }

    @Test
    public void alwaysShowDialogShowsThePickerForOnePlatform() {
        Share share = new Share();
        share.addPlatformSms("hello");

        launch(share);

        assertTrue(dialog.shown);
        assertEquals(1, dialog.share.createPlatformList().size());
        // The picker only being shown starts nothing: no callback fires and no activity is started
        // until a platform is picked.
        assertTrue(events.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void platformsWithoutInvokerOrWithInvalidDataAreSkipped() {
        Share share = new Share();
        // Of these three entries createPlatformList keeps only the last: the QQ friend entry and
        // the SMS with an empty body are both dropped.
        share.addPlatform(new DataQQFriend("title", "desc", "https://h5.example/a", null, null));
        share.addPlatform(new DataSms(""));
        share.addPlatformSms("hello");

        assertEquals(1, share.createPlatformList().size());
        assertEquals("sms", share.createPlatformList().get(0).getKey());

        // A share whose only platform is unusable launches nothing: no dialog, no onBegin and no
        // onSuccess, and no error either.
        Share none = new Share();
        none.addPlatform(new DataSms(null));
        launch(none);
        assertFalse(dialog.shown);
        assertTrue(events.isEmpty());
    }

    private void launch(Share share) {
        new ShareLauncher.Builder(app).setShareBean(share).setDialog(dialog).addListener(new ShareCallback() {
            @Override
            public void onBegin(Context context, DataShare data) {
                events.add("begin " + data.getInvokerKey());
            }

            @Override
            public void onSuccess(Context context, DataShare data) {
                events.add("success " + data.getInvokerKey());
            }
        }).build().share();
        // Runs whatever the share posted to the main looper, so events and started intents are in
        // place when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the Share given to bindShare and tracks show and dismiss; it ignores the view and the
     * callback, so it never shares anything itself.
     */
    private static class RecordingDialog implements ShareDialog {
        Share share;
        boolean shown;

        @Override
        public void bindShare(Share share, View view, ShareCallback callback) {
            this.share = share;
        }

        @Override
        public void show() {
            shown = true;
        }

        @Override
        public void dismiss() {
            shown = false;
        }
    }
}
