/*
 * Checks that the first OAID answer is kept both in memory and in app-common storage, and that an
 * empty OAID or a denied permission still sends an answer to the caller.
 */
package oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.manager.AppContextHolder;
import app.storage.NativeStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {

    @Test
    public void theFirstAnswerIsKeptForLaterReaders() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        OaidManager.loadNativeLib();
        String[] answer = new String[1];
        // The answer is read right after this call, so the test expects the callback to run before
        // getOaidAsync returns.
        OaidManager.getInstance().getOaidAsync(oaid -> answer[0] = oaid);

        assertFalse(TextUtils.isEmpty(answer[0]));
        assertEquals(answer[0], OaidManager.getInstance().getOaid());
        assertEquals(answer[0], NativeStorageManager.getInstance("appcommon").getString("storage_oaid", ""));
    }

    @Test
    public void anEmptyOaidOrADeniedPermissionStillAnswersTheCaller() {
        List<String> answers = new ArrayList<>();
        RetryingCallback retrying = new RetryingCallback(OaidManager.getInstance(), answers::add);
        // not limited: no permission to ask for
        retrying.onOaidObtained("");
        new PermissionGrantListener(retrying).onDenied(Collections.singletonList("oaid"));
        // Each path yields one answer, and both are empty strings: first the empty result passed
        // straight through, then the denial.
        assertEquals(Arrays.asList("", ""), answers);
    }
}
