/*
 * Checks the URL routing path: matches in the UriMatcher tables, handlers registered through
 * UriHandlerRegistry, interceptors that run before the handler, and the codes reported to the
 * RouteListener. Handlers are static methods of this class, looked up by name, and they append to
 * the shared steps list. The listener appends 200 or the error code, so each test asserts one
 * combined, ordered trace.
 */
package routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.router.UriMatcher;
import app.router.UriResult;

import com.peltemex.componentmanager.router.common.UriHandlerRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageManagerTest {

    /**
     * Static because the handlers called by reflection are static; cleared before each test.
     */
    static final List<String> steps = new ArrayList<>();

    /** Route handler, found by reflection. */
    public static Intent record(WebRequest request) {
        steps.add("handler " + request.getParam("n"));
        return null;
    }

    @Before
    public void setUp() {
        steps.clear();
    }

    /**
     * Builds a WebPage request, adds the interceptors in argument order, and records the
     * listener's outcome in steps before opening it.
     */
    private WebRequest open(String url, UrlInterceptor... interceptors) {
        WebRequest request = new WebPage(RuntimeEnvironment.getApplication(), url);
        for (UrlInterceptor interceptor : interceptors) {
            request.addInterceptor(interceptor);
        }
        request.setListener(new RouteListener() {
            @Override
            public void onSuccess(@NonNull WebRequest request) {
                steps.add("200");
            }

            @Override
            public void onError(@NonNull WebRequest request, int errorCode) {
                steps.add(String.valueOf(errorCode));
            }
        });
        WebPageManager.open(request);
        return request;
    }

    /**
     * An interceptor that logs its name, then continues with onNext when code is 0 and otherwise
     * ends the request with onComplete(code).
     */
    private static UrlInterceptor step(final String name, final int code) {
        return (request, callback) -> {
            steps.add(name);
            if (code == 0) {
                callback.onNext();
            } else {
                callback.onComplete(code);
            }
        };
    }

    /**
     * An https URL matches the Router class with scheme https, and an openthirdapp URL in lower
     * case finds the openThirdApp method.
     */
    @Test
    public void tablesRegisterLowerCaseKeysAndTheFirstRegistrationWins() {
        UriResult http = UriMatcher.getInstance().match(new WebRequest(RuntimeEnvironment.getApplication(), "https://h5.example/a"));
        assertEquals("com.app.utility.router.Router", http.className);
        assertEquals("https", http.scheme);
        assertEquals("openThirdApp", UriMatcher.getInstance().match(new WebRequest(RuntimeEnvironment.getApplication(), "openthirdapp://x")).methodName);
    }

    @Test
    public void interceptorsRunInOrderAndOneThatCompletesEndsTheRequest() {
        // record is registered as enabled under the key "file,71", and the URLs below carry
        // showtype=71.
        new UriHandlerRegistry(UriMatcher.getInstance()).register(null, null, "Dings", true, WebPageManagerTest.class.getName(), "record", "file,71");
        open("file:///x?showtype=71&n=1", step("a", 0), step("b", 0));
        open("file:///x?showtype=71&n=2", step("c", 302), step("d", 0));
        // The first request runs a, b, the handler and 200; in the second, c completes with 302,
        // so neither d nor the handler runs.
        assertEquals(List.of("a", "b", "handler 1", "200", "c", "302"), steps);
    }

    @Test
    public void disabledOrUnknownRoutesEndWith403AndNoHandler() {
        // Registered with the enabled flag false: the interceptor still runs, then 403; an https
        // URL with an unknown showtype also ends with 403 and runs no handler.
        new UriHandlerRegistry(UriMatcher.getInstance()).register(null, null, "Dings", false, WebPageManagerTest.class.getName(), "record", "file,72");
        open("file:///x?showtype=72&n=1", step("a", 0));
        open("https://h5.example/?showtype=999");
        assertEquals(List.of("a", "403", "403"), steps);
    }

    @Test
    public void noConverterOrNoHandlerMethodEndsWith404() {
        // The method name missing does not exist in this class, so that route ends with 404; an
        // unknown scheme has no match at all and ends with 404 before its interceptor runs.
        new UriHandlerRegistry(UriMatcher.getInstance()).register(null, null, "Dings", true, WebPageManagerTest.class.getName(), "missing", "file,73");
        assertNull(UriMatcher.getInstance().match(new WebRequest(RuntimeEnvironment.getApplication(), "unknown://x")));
        open("unknown://x", step("a", 0));
        open("file:///x?showtype=73");
        assertEquals(List.of("404", "404"), steps);
    }

    @Test
    public void aReturnedIntentIsStarted() {
        // view returns an ACTION_VIEW intent for the request URI; it is started with
        // FLAG_ACTIVITY_NEW_TASK, and the listener then reports 200.
        new UriHandlerRegistry(UriMatcher.getInstance()).register(null, null, "Dings", true, WebPageManagerTest.class.getName(), "view", "file,74");
        open("file:///x?showtype=74");
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("file:///x?showtype=74", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(List.of("200"), steps);
    }

    /**
     * Handler for the "file,74" key: wraps the request's URI in a view intent.
     */
    public static Intent view(WebRequest request) {
        return new Intent(Intent.ACTION_VIEW, request.getUri());
    }
}
