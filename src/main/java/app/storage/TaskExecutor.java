/*
 * Keeps a concurrent queue of outstanding apply waiters and provides one shared single-thread
 * executor. As a result, queued writes from all NativeStorage instances run one at a time, in
 * submission order.
 */
package app.storage;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务管理：记录未完成的任务，并提供写入用的线程池。
 */
public class TaskExecutor {

    /**
     * 未完成任务队列。
     */
    private static final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();

    private static ExecutorService executor = null;

    public static void track(final Runnable task) {
        queue.add(task);
    }

    public static void untrack(final Runnable task) {
        queue.remove(task);
    }

    /**
     * 单线程化的线程池，首次使用时创建。
     */
    public static ExecutorService getExecutor(){
        synchronized (TaskExecutor.class) {
            if (executor == null) {
                // One thread gives FIFO execution, which executeWrite relies on to order a queued
                // commit behind earlier writes.
                executor = Executors.newSingleThreadExecutor();
            }
            return executor;
        }
    }
}
