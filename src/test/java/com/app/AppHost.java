package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.manager.AppManager;

import com.app.jrpc.activity.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app the way Android does and plays the system's part for it, so that tests and the start command drive
 * the pages' JSON-RPC bridge as a page's script would. Tests extend {@link AppTestBase} (Robolectric with
 * {@link PageWebView}; {@code host} is started before each test and stopped after it):
 * <pre>
 *   JSONObject answer = host.request("getCurrentPages", null);   // the reply, e.g. {"jsonrpc":"2.0","id":"1","result":{...}}
 *   host.request("createWebView", "{\"url\":\"next.html\"}");    // no reply; host.page() is now the new page
 * </pre>
 * <ul>
 * <li>{@link #start()}: Robolectric has made com.app.App from the manifest; the manifest's providers are created, the
 * launcher activity (LoadingActivity) is launched from the package's launch intent, and the WebActivity it starts is
 * the page ({@link #page()}, {@link #lastLoadedUrl()}).</li>
 * <li>{@link #send}/{@link #request}: the request goes to the top page's {@code NativeAPI} JavascriptInterface on a
 * "JavaBridge" thread, as the WebView hands on {@code window.NativeAPI.sendToNative(...)}; {@link #call} does the
 * same for any interface method (e.g. JSBridge.doNativeBack). Each then {@link #settle()}s.</li>
 * <li>{@link #settle()}: runs the main looper and the activity stack until nothing changes: an activity of the app
 * that was started is created and resumed on top (one of another app is only recorded in {@link #started}); a
 * finished one is destroyed, its result handed to its caller below, which resumes.</li>
 * <li>The WebView engine's part ({@link PageWebView}): every URL loaded loads at once and successfully; every
 * script evaluated is kept: {@link #evaluated}, {@link #messages} (what reached NativeAPI.sendToJavaScript),
 * {@link #reply} (the answer to one request id, in any page).</li>
 * <li>{@link #background()}/{@link #foreground()}: the user leaves and comes back; {@link #stop()}: the process
 * ends (AppTestBase does it after each test, as the app's singletons outlive a test).</li>
 * </ul>
 */
public final class AppHost {

    /**
     * The WebView shadow of the pages: keeps every script evaluated, in order, and plays the engine's part for a
     * URL loaded: the load succeeds (the clients hear onPageStarted, onProgressChanged 100, onPageFinished).
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Scripts in the order evaluated; messages and reply read them back from here.
         */
        final List<String> evaluated = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Every load succeeds at once: the clients hear the callbacks within this loadUrl
            // call.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            evaluated.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Each message to a page is a script of this form ending in "');", and message strips both
     * ends.
     */
    private static final String REPLY_PREFIX = "javascript:NativeAPI.sendToJavaScript('";

    /**
     * Kept by hand for each entry, so that a pause or a stop is only sent to an activity in the
     * state it applies to.
     */
    private static final int CREATED = 0;
    private static final int RESUMED = 1;
    private static final int STOPPED = 2;

    /**
     * One activity in the stack, with the request code and caller its result goes to; the code is
     * -1 for a plain start.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Activity caller;
        int state = CREATED;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Activity caller) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /** Every activity intent the app started, in order (those of other apps too). */
    public final List<Intent> started = new ArrayList<>();
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Every WebActivity that was resumed, kept after it is destroyed, so reply finds answers that
     * reached a closed page.
     */
    private final List<WebActivity> pages = new ArrayList<>();
    /**
     * Request ids count 1, 2, 3 for each host, so a test's first request has id "1".
     */
    private int lastId;

    private AppHost() {
    }

    /** Launches the app's launcher activity and settles; the WebActivity it started is then {@link #page()}. */
    public static AppHost start() {
        // Done before anything is created, so the page stack holds only this test's pages.
        resetProcessState();
        AppHost host = new AppHost();
        host.installProviders();
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        // Recorded like every other start, so started begins with the launch intent.
        host.started.add(launch);
        host.launch(launch, -1, null);
        host.settle();
        return host;
    }

    /**
     * Empties what a new process starts without and the JVM keeps between tests: AppManager's page stack and the
     * roots FileProvider cached for an earlier test's folders.
     */
    public static void resetProcessState() {
        if (AppManager.getInstance().getActivityStack() != null) {
            AppManager.getInstance().getActivityStack().clear();
        }
        // Replaced by an empty map, so the roots are looked up again for this test's folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Creates the providers the manifest declares (Android does so as it starts the app; Robolectric does not). */
    private void installProviders() {
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // The providers array is null when the manifest declares none.
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                // Given its ProviderInfo, each provider has the authority the manifest declares.
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the app as its process would end: every activity is finished and destroyed, the process goes to the background. */
    public void stop() {
        // Activities are only marked as finishing here; settle destroys them, newest first.
        for (Activity activity : activities()) {
            activity.finish();
        }
        settle();
        // The process-level lifecycle reports a stop only after a short delay; a second on the
        // looper's clock covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page on top: the last resumed WebActivity still in the stack. */
    public WebActivity page() {
        // Searched from the top, so a non-WebActivity above the page is passed over.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity() instanceof WebActivity) {
                return (WebActivity) stack.get(i).activity();
            }
        }
        return null;
    }

    /** The activities in the stack, oldest first. */
    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry e : stack) {
            list.add(e.activity());
        }
        return list;
    }

    /** Hands [request] to the NativeAPI interface of the page on top, as its script would, and settles. */
    public void send(String request) {
        call(page(), "NativeAPI", "sendToNative", request);
    }

    /**
     * Calls [method] of the JavascriptInterface [name] of [page] with [argument] on a "JavaBridge" thread, as the
     * WebView does for the page's script, then settles.
     */
    public void call(WebActivity page, String name, String method, Object argument) {
        // Null when the page added no interface of that name; the thread then fails and the
        // failure is thrown below.
        Object bridge = ((ShadowWebView) Shadow.extract(page.getWebView())).getJavascriptInterface(name);
        // An array, so the lambda can hand its failure back to this thread.
        Throwable[] failure = new Throwable[1];
        Thread javaBridge = new Thread(() -> {
            try {
                for (Method m : bridge.getClass().getMethods()) {
                    // Only annotated methods, as those are all a page's script can reach; every
                    // overload of that name is called.
                    if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                        // getMethods lists only public methods; this lets one of a non-public
                        // class be invoked.
                        m.setAccessible(true);
                        m.invoke(bridge, argument);
                    }
                }
            } catch (Throwable t) {
                // This includes the method's own exception, wrapped in InvocationTargetException,
                // thrown again on the calling thread.
                failure[0] = t;
            }
        }, "JavaBridge");
        javaBridge.start();
        try {
            // Joined before settling, so all the method posted to the main looper is run; work it
            // handed to other threads is not waited for.
            javaBridge.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw new IllegalStateException(failure[0]);
        }
        settle();
    }

    /** The user leaves the app (home key): the top activity pauses and stops, and a second passes. */
    public void background() {
        // Only the top activity moves; the ones below were already stopped when it was launched.
        top().controller.pause().stop();
        top().state = STOPPED;
        // A second passes, so the delayed stop of the process is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The user comes back to the app. */
    public void foreground() {
        top().controller.restart().resume();
        top().state = RESUMED;
        settle();
    }

    /** Runs the main looper and the activity stack until nothing changes. */
    public void settle() {
        boolean changed;
        do {
            // Idle first, so starts and finishes posted to the looper show before the stack is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            IntentForResult next;
            // Only the top activity's starts are read; a start made by an activity below waits
            // until that activity is on top again.
            while (!stack.isEmpty() && (next = shadowOf(top().activity()).getNextStartedActivityForResult()) != null) {
                started.add(next.intent);
                launch(next.intent, next.requestCode, top().activity());
                changed = true;
            }
            // Newest first, and removing at i leaves every lower index valid.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    finish(stack.get(i));
                    changed = true;
                }
            }
        } while (changed && !stack.isEmpty());
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    private void launch(Intent intent, int requestCode, Activity caller) {
        Class<? extends Activity> type = appActivity(intent);
        // The activity of another app, or an unknown class, is not launched; it is only in
        // started.
        if (type == null) {
            return;
        }
        Entry below = stack.isEmpty() ? null : top();
        // In Android's order, the activity below pauses before the new one is created, and stops
        // only after that one has resumed.
        if (below != null && below.state == RESUMED) {
            below.controller.pause();
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), requestCode, caller);
        stack.add(entry);
        entry.controller.create();
        // One that finishes in onCreate is never started or resumed; its state stays CREATED, so
        // finish skips its pause and stop.
        if (!entry.activity().isFinishing()) {
            entry.controller.start().postCreate(null).resume().visible();
            entry.state = RESUMED;
            if (entry.activity() instanceof WebActivity) {
                pages.add((WebActivity) entry.activity());
            }
        }
        if (below != null && below.state == RESUMED) {
            below.controller.stop();
            below.state = STOPPED;
        }
    }

    private void finish(Entry entry) {
        // Checked before the entry is removed.
        boolean wasTop = top() == entry;
        if (entry.state == RESUMED) {
            entry.controller.pause();
        }
        stack.remove(entry);
        // A result is handed over and an activity resumed only when the top leaves and the one
        // below it is staying.
        if (wasTop && !stack.isEmpty() && !top().activity().isFinishing()) {
            Entry below = top();
            // The result goes only to the activity that asked with a request code of 0 or more,
            // and only if it is right below.
            if (entry.requestCode >= 0 && below.activity() == entry.caller) {
                shadowOf(below.activity()).callOnActivityResult(entry.requestCode,
                        shadowOf(entry.activity()).getResultCode(), shadowOf(entry.activity()).getResultIntent());
            }
            if (below.state == STOPPED) {
                below.controller.restart().resume();
                below.state = RESUMED;
            }
        }
        // As on Android, the activity below resumes before the finished one stops.
        if (entry.state == RESUMED) {
            entry.controller.stop();
        }
        entry.controller.destroy();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        // An intent without a component, such as a chooser, counts as another app's.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Every script evaluated in [webView], in order. */
    public static List<String> evaluated(WebView webView) {
        return ((PageWebView) Shadow.extract(webView)).evaluated;
    }

    /** The JSON-RPC messages the native side sent to [page] (NativeAPI.sendToJavaScript), in order. */
    public static List<JSONObject> messages(WebActivity page) {
        List<JSONObject> list = new ArrayList<>();
        for (String script : evaluated(page.getWebView())) {
            JSONObject message = message(script);
            if (message != null) {
                list.add(message);
            }
        }
        return list;
    }

    /** The JSON-RPC message a script evaluated into a page hands to NativeAPI.sendToJavaScript, or null. */
    public static JSONObject message(String script) {
        if (!script.startsWith(REPLY_PREFIX) || !script.endsWith("');")) {
            return null;
        }
        try {
            // Cuts the prefix and the three characters "');":
            // javascript:NativeAPI.sendToJavaScript('{\"id\":\"1\"}'); gives {"id":"1"}.
            return new JSONObject(unescape(script.substring(REPLY_PREFIX.length(), script.length() - 3)));
        } catch (JSONException e) {
            // A script in message form that is not JSON fails the test.
            throw new IllegalStateException(script, e);
        }
    }

    /** Sends a request for [method] with [params] (JSON text, or null for none) to the page on top; returns the answer or null. */
    public JSONObject request(String method, String params) {
        String id = String.valueOf(++lastId);
        // params is pasted in as raw JSON text, so it must already be valid JSON; method is quoted
        // but not escaped.
        send("{\"jsonrpc\":\"2.0\",\"id\":\"" + id + "\",\"method\":\"" + method + "\""
                + (params == null ? "" : ",\"params\":" + params) + "}");
        // Null when no answer arrived by the time the request settled, as for work finished later
        // on another thread.
        return reply(id);
    }

    /** How many messages with [id] the page on top received (a notification's observer hears one per post). */
    public int answersTo(String id) {
        int count = 0;
        for (JSONObject message : messages(page())) {
            // optString gives "" for a message without an id, which never matches a request id.
            if (id.equals(message.optString("id"))) {
                count++;
            }
        }
        return count;
    }

    /** Taps a link to [url] in the page on top, as its WebView hands the tap to the WebViewClient, then settles. */
    public boolean tap(String url) {
        WebView webView = page().getWebView();
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        settle();
        return handled;
    }

    /** The last answer to request [id] that reached any page, or null. */
    public JSONObject reply(String id) {
        JSONObject found = null;
        for (WebActivity page : pages) {
            for (JSONObject message : messages(page)) {
                // Only an answer (result or error) counts, not a notification carrying the same
                // id; the last one found, page by page, wins.
                if (id.equals(message.optString("id")) && (message.has("result") || message.has("error"))) {
                    found = message;
                }
            }
        }
        return found;
    }

    /** The URL the page on top loaded last. */
    public String lastLoadedUrl() {
        return ((ShadowWebView) Shadow.extract(page().getWebView())).getLastLoadedUrl();
    }

    /** The view under [root] showing [text] (a button of a dialog or page), or null. */
    public static View viewWithText(View root, CharSequence text) {
        // Compared as Strings, so a styled text matches too.
        if (root instanceof TextView && text.toString().equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Reverses JSNativeBridge.doubleEscapeString: the text of a single-quoted JS string literal. */
    private static String unescape(String literal) {
        StringBuilder out = new StringBuilder(literal.length());
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash at the very end is kept as it is.
            if (c == '\\' && i + 1 < literal.length()) {
                char n = literal.charAt(++i);
                // \n, \r and \f become control characters; any other escaped character stands for
                // itself, so \' gives ' and \\ gives \.
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 'f' ? '\f' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
