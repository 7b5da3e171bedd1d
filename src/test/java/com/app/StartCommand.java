package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jrpc.activity.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start"): {@code mvn -q test -Dtest=StartCommand -Drequests=FILE}. Starts the app as
 * Android does (see {@link AppHost}) and prints the URL the page loaded; then, for each line of FILE (a JSON-RPC
 * request; blank lines and lines starting with # are skipped), hands it to the top page's NativeAPI as its script
 * would (a second after the one before) and prints what followed: the messages evaluated into the pages, the activities started, and the dialog or
 * toast on screen. Its name does not match surefire's test patterns, so the plain test run leaves it out.
 */
public class StartCommand extends AppTestBase {

    /**
     * What earlier reports printed, so each report prints only what is new.
     */
    private int startedSeen;
    private int toastsSeen;
    /**
     * Indexed like pages: the number of scripts already printed for each page.
     */
    private final List<Integer> evaluatedSeen = new ArrayList<>();
    private final List<WebActivity> pages = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String file = System.getProperty("requests");
        System.out.println("start: loaded " + host.lastLoadedUrl());
        report();
        // Without -Drequests, only the start is reported.
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println();
            System.out.println("> " + line);
            // The line is skipped, not failed, once the app has no page.
            if (host.page() == null) {
                System.out.println("  (no page is open)");
                continue;
            }
            // a second passes between two lines, as between two actions of a page (on the looper's clock and on
            // the wall clock after the request, which the base activity's double-launch guard reads)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.send(line);
            // Ten rounds of 100 ms give other threads about a second of wall clock to post their
            // results.
            for (int i = 0; i < 10; i++) { // work the request handed to other threads comes back meanwhile
                Thread.sleep(100);
                host.settle();
            }
            report();
        }
    }

    /** Prints what reached the pages, the activities started and what is on screen since the last report. */
    private void report() {
        for (WebActivity page : pagesSoFar()) {
            // Page numbers follow the order in which pages were first seen; a closed page keeps
            // its number.
            int index = pages.indexOf(page);
            List<String> scripts = AppHost.evaluated(page.getWebView());
            for (int i = evaluatedSeen.get(index); i < scripts.size(); i++) {
                JSONObject message = AppHost.message(scripts.get(i));
                // A script that is not in message form is printed as it is.
                System.out.println("  page " + (index + 1) + " <- " + (message != null ? message : scripts.get(i)));
            }
            evaluatedSeen.set(index, scripts.size());
        }
        for (; startedSeen < host.started.size(); startedSeen++) {
            System.out.println("  started: " + describe(host.started.get(startedSeen)));
        }
        System.out.println("  pages open: " + host.activities().size() + (host.page() == null ? "" : ", top loaded " + host.lastLoadedUrl()));
        // The latest dialog may have been shown after an earlier line; it is printed again for as
        // long as it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        // The count is compared, not the latest toast, so the same toast is not printed twice.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            // The text is null for a toast with its own view, so the texts of that view are
            // printed instead.
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("  toast: " + (text != null ? text : texts(toast.getView(), new ArrayList<>())));
        }
    }

    private List<WebActivity> pagesSoFar() {
        for (android.app.Activity activity : host.activities()) {
            if (activity instanceof WebActivity && !pages.contains(activity)) {
                pages.add((WebActivity) activity);
                evaluatedSeen.add(0);
            }
        }
        return pages;
    }

    private static String describe(Intent intent) {
        // A WebActivity start shows its URL; another intent shows its data, if it has any.
        String url = intent.getStringExtra("com.tripnow.dings.WebActivity.INTENT_EXTRA_URL");
        return (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())
                + (url != null ? " url=" + url : intent.getDataString() != null ? " data=" + intent.getDataString() : "");
    }

    private static List<String> texts(View view, List<String> into) {
        // A view that is not visible is skipped, together with its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
