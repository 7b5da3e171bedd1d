package page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.app.AppTestBase;
import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.response.NativeMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FacebookLoginTest extends AppTestBase {

    /** The page's facebookLogin; the login screen it started comes back with [resultCode]; the value answered. */
    private String login(String id, int resultCode) throws Exception {
        WebActivity page = host.page();
        // Handling the message starts the login screen for a result; the reply comes only after
        // settle().
        FacebookLogin.handle(new NativeMessage(page, id, "facebookLogin", null, null, null));
        IntentForResult screen = shadowOf(page).getNextStartedActivityForResult();
        // No data intent, so the result code alone decides the answer.
        shadowOf(page).receiveResult(screen.intent, resultCode, null);
        host.settle();
        return host.reply(id).getJSONObject("result").getString("value");
    }

    @Test
    public void aLeftOrFailedLoginScreenAnswersCancelOrFailure() throws Exception {
        assertEquals("2", login("c1", Activity.RESULT_CANCELED));
        Thread.sleep(600); // the page starts the same screen again only after its double-tap guard
        // RESULT_OK with no data still answers "0", not success.
        assertEquals("0", login("e1", Activity.RESULT_OK));
    }
}
