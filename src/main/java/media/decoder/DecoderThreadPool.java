/*
 * Lazily creates up to four HandlerThreads shared by all callers. A caller takes a number from
 * nextIndex and passes it to getLooper, which reduces it modulo four so work is spread across the
 * threads, and uses the main looper when no thread looper is available.
 */
package media.decoder;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DecoderThreadPool {
    private ArrayList<HandlerThread> threads = new ArrayList<>();
    private AtomicInteger counter = new AtomicInteger(0);
    private static int MAX_THREADS = 4;

    public static DecoderThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int nextIndex() {
        return this.counter.getAndIncrement();
    }

    public synchronized Looper getLooper(int index) {
        // For example, counter value 5 maps to slot 1.
        index %= MAX_THREADS;
        // A new thread is appended at position size(), which matches index only when slots are
        // first requested in order. For example, index 2 on an empty list starts a thread named
        // "FrameDecoderExecutor-2" that is stored at slot 0.
        if (index >= this.threads.size()) {
            HandlerThread thread = new HandlerThread("FrameDecoderExecutor-" + index);
            thread.start();
            this.threads.add(thread);
            // getLooper waits until the started thread has prepared its looper. It returns null
            // only if the thread is no longer alive, which is when the main looper is used
            // instead.
            Looper looper = thread.getLooper();
            return looper != null ? looper : Looper.getMainLooper();
        } else if (this.threads.get(index) != null) {
            Looper looper = this.threads.get(index).getLooper();
            return looper != null ? looper : Looper.getMainLooper();
        } else {
            return Looper.getMainLooper();
        }
    }

    private DecoderThreadPool() {
    }

    static class SingletonHolder {
        static final DecoderThreadPool INSTANCE = new DecoderThreadPool();
    }
}
