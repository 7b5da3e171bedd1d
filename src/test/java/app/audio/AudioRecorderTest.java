/*
 * Checks, under Robolectric, that AudioRecorder frees its MediaRecorder when a stop or a recorder
 * error fails. It uses a shadow whose stop always throws and which records the last recorder
 * started. Each test first gives AppContextHolder the test application. It then drives
 * AudioRecorder's observables with blockingFirst, which waits on the calling thread for the first
 * value.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;

import app.manager.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecorderTest.SilentMicrophone.class)
public class AudioRecorderTest {

    /** A microphone that has given no sound yet: as on a device, stopping the recorder then throws. */
    @Implements(MediaRecorder.class)
    public static class SilentMicrophone extends ShadowMediaRecorder {
        /**
         * Set by start, so a test can reach the shadow of the recorder AudioRecorder started last;
         * being static, it keeps its value between tests until the next start overwrites it.
         */
        static SilentMicrophone last;
        /**
         * The real MediaRecorder behind this shadow, which the error listener takes as its first
         * argument.
         */
        @RealObject MediaRecorder recorder;

        @Implementation
        @Override
        protected void start() {
            super.start();
            last = this;
        }

        @Implementation
        @Override
        protected void stop() {
            // Always throws, so every stop in these tests goes through AudioRecorder's failure
            // path.
            throw new RuntimeException("stop failed.");
        }
    }

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSecondStartAndAStopRightAfterItStillWorkAndFreeTheRecorder() {
        assertTrue(AudioRecorder.startRecording().blockingFirst());
        // A second start while the first recorder is still running must still answer true.
        assertTrue(AudioRecorder.startRecording().blockingFirst());

        // The throwing stop makes stopRecording answer false, yet the recorder started last must
        // end in the released state.
        assertFalse(AudioRecorder.stopRecording().blockingFirst());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, SilentMicrophone.last.getState());
    }

    @Test
    public void aRecorderErrorAfterTheStartFreesTheRecorderForTheNextStart() {
        assertTrue(AudioRecorder.startRecording().blockingFirst());
        SilentMicrophone failed = SilentMicrophone.last;

        // Raises a recorder error by calling the listener AudioRecorder registered, passing the
        // real recorder and an unknown error code.
        failed.getErrorListener().onError(failed.recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, failed.getState());
        assertTrue(AudioRecorder.startRecording().blockingFirst());
        // A different shadow shows that the next start built a new recorder instead of reusing the
        // released one.
        assertNotSame(failed, SilentMicrophone.last);
        // Stops the second recorder so it does not stay running into the next test; its answer is
        // not checked.
        AudioRecorder.stopRecording().blockingFirst();
    }
}
