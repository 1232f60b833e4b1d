/*
 * Creates AsyncHttpClient instances whose executor is chosen by request priority, from three
 * static thread pools shared by every client. Foreground and Normal each run five threads over a
 * LIFOLinkedBlockingDeque and differ only in thread name and priority. Background runs two
 * minimum-priority threads over the standard fixed-pool queue. All threads are daemons, so they
 * never keep the process alive.
 */
package com.meltavex.newnet.http;

import android.os.AsyncTask;

import com.meltavex.newnet.HttpRequestWrapper$HttpPriority;
import com.meltavex.newnet.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpClientFactory {
    /**
     * Core and maximum size are both 5, so the pool never grows past five threads and the zero
     * keep-alive never ends a core thread.
     */
    private static ExecutorService foregroundExecutor = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
            new LIFOLinkedBlockingDeque(), new ThreadFactory() {
                final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FG_" + threadNumber.getAndIncrement());
                    t.setDaemon(true);
                    t.setPriority(Thread.MAX_PRIORITY);
                    return t;
                }
            }, new RejectedExecutionHandler() {

                // Called when the executor refuses a task, e.g. after shutdown or when the deque
                // refuses it. The cast requires every submitted Runnable to be an AsyncTask, and
                // cancelling without interrupting marks it cancelled instead of throwing.
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    AsyncTask task = (AsyncTask) r;
                    task.cancel(false);
                }
            });

    private static ExecutorService normalExecutor = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
            new LIFOLinkedBlockingDeque(), new ThreadFactory() {
                final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "NL_" + threadNumber.getAndIncrement());
                    t.setDaemon(true);
                    t.setPriority(Thread.NORM_PRIORITY);
                    return t;
                }
            }, new RejectedExecutionHandler() {

                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    AsyncTask task = (AsyncTask) r;
                    task.cancel(false);
                }
            });

    /**
     * Priority 1 equals Thread.MIN_PRIORITY. This pool keeps the default rejection policy and an
     * unbounded first-in-first-out queue.
     */
    private static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BG_" + threadNumber.getAndIncrement());
            t.setDaemon(true);
            t.setPriority(1);
            return t;
        }
    });

    /**
     * A null priority throws NullPointerException from the switch. Each call returns a new client
     * that shares one of the pools.
     */
    public static AsyncHttpClient create(HttpRequestWrapper$HttpPriority priority) {
        AsyncHttpClient client = new AsyncHttpClient();
        switch (priority) {
        case Foreground:
            client.setExecutor(foregroundExecutor);
            break;
        case Normal:
            client.setExecutor(normalExecutor);
            break;
        case Background:
            client.setExecutor(backgroundExecutor);
            break;
        }

        return client;
    }
}
