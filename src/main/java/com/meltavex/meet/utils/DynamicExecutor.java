/*
 * Executor that puts every command on a LinkedBlockingQueue and starts DynamicExecutor$Worker
 * threads on demand. It adds a worker only when every existing one is busy and fewer than
 * maxThreads exist; idle workers leave after keepAliveMillis. maxThreads defaults to 0, so no
 * worker starts until it is set. A maxQueueSize above zero caps the queue and rejects commands
 * beyond it.
 */
package com.meltavex.meet.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class DynamicExecutor implements Executor {

    List workers = Collections.synchronizedList(new ArrayList());
    public long keepAliveMillis;
    public int maxThreads;
    public long maxQueueSize;
    AtomicInteger activeCount = new AtomicInteger();
    LinkedBlockingQueue queue = new LinkedBlockingQueue();
    volatile boolean shutdown;

    @Override
    public synchronized void execute(Runnable command) {
        assert command != null;
        assert !shutdown;
        if (maxQueueSize > 0 && queue.size() >= maxQueueSize) {
            throw new RejectedExecutionException("queue is full");
        }
        queue.add(command);
        // This method and a worker's exit check lock the same monitor. A worker therefore either
        // sees the command just queued and stays, or has already left the list before this count.
        if (workers.size() == activeCount.get() && workers.size() < maxThreads) {
            DynamicExecutor$Worker worker = new DynamicExecutor$Worker(this);
            workers.add(worker);
            worker.start();
        }
    }

}
