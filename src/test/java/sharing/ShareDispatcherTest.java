/*
 * Drives ShareDispatcher.share from a real Robolectric activity and inspects the picker dialog it
 * shows, taken from ShadowDialog.getLatestDialog. cells walks the grid under R.id.ll_platform row
 * by row and keeps each view that has a title. That lets the tests check which platforms are
 * listed and in what order, then click one or press cancel. A callback logs "begin" or "success"
 * plus the invoker key into events, and the main looper is idled after each step so posted work
 * has run. RxJava's io scheduler is a trampoline during each test and is reset afterwards.
 */
package sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.utility.share.entity.DataQQFriend;
import com.app.utility.share.entity.DataShare;
import com.app.utility.share.entity.Share;
import com.tripnow.dings.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.manager.AppContextHolder;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import share.ShareCallback;

/** The share route from a page's activity: the picker lists the platforms by sort, a tap shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareDispatcherTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setupActivity creates and resumes a real activity, which gives the dialog an activity
        // context and window to attach to.
        activity = Robolectric.setupActivity(Activity.class);
        AppContextHolder.init(activity.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void pickerListsSupportedPlatformsBySortAndATapSharesThatOne() {
        Share share = new Share();
        share.addPlatformCopy("https://h5.example/page");
        // This QQ friend entry is added between copy and SMS yet does not appear among the titles
        // below, so only supported platforms are listed.
        share.addPlatform(new DataQQFriend("title", "desc", "https://h5.example/page", null, null));
        share.addPlatformSms("hello");

        share(share);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> cells = cells(dialog);
        // The platforms were added as copy, QQ friend, SMS but show as SMS then Copy link, so the
        // order comes from each platform's sort, not from insertion.
        assertEquals(List.of("SMS", "Copy link"), titles(cells));

        // Index 1 is the "Copy link" cell, per the order asserted just above.
        cells.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One tap both dismisses the picker and runs the copy platform: begin and success fire,
        // the url lands on the clipboard and a "Copied" toast appears.
        assertFalse(dialog.isShowing());
        assertEquals(List.of("begin copy", "success copy"), events);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.example/page", clipboard.getText().toString());
        // The toast uses a custom view, so its text is read from that view as a TextView.
        assertEquals("Copied", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void cancelClosesThePickerWithoutSharing() {
        Share share = new Share();
        share.addPlatformCopy("https://h5.example/page");
        share.addPlatformSms("hello");

        share(share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();

        assertFalse(dialog.isShowing());
        // Cancel fires no callback at all, not even onBegin.
        assertTrue(events.isEmpty());
    }

    private void share(Share share) {
        ShareDispatcher.share(activity, share, new ShareCallback() {
            @Override
            public void onBegin(Context context, DataShare data) {
                events.add("begin " + data.getInvokerKey());
            }

            @Override
            public void onSuccess(Context context, DataShare data) {
                events.add("success " + data.getInvokerKey());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The grid's children are rows, and a row's children count as cells only when they contain
     * R.id.tv_share_title; any other child is skipped.
     */
    private static List<View> cells(Dialog dialog) {
        ViewGroup grid = dialog.findViewById(R.id.ll_platform);
        List<View> cells = new ArrayList<>();
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).findViewById(R.id.tv_share_title) != null) {
                    cells.add(row.getChildAt(c));
                }
            }
        }
        return cells;
    }

    private static List<String> titles(List<View> cells) {
        List<String> titles = new ArrayList<>();
        for (View cell : cells) {
            titles.add(((TextView) cell.findViewById(R.id.tv_share_title)).getText().toString());
        }
        return titles;
    }
}
