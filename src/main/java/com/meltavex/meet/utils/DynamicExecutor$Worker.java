/*
 * Pool thread for DynamicExecutor. It polls the owner's shared queue, waiting at most the
 * remaining keep-alive time, and runs each task while counted in activeCount. After
 * keepAliveMillis with no work it removes itself from workers and exits. It also exits on the next
 * loop pass once owner.shutdown is set.
 */
package com.meltavex.meet.utils;

import java.util.concurrent.TimeUnit;

class DynamicExecutor$Worker
        extends
            Thread {
    final DynamicExecutor  owner;
    public Runnable        currentTask;

    DynamicExecutor$Worker(DynamicExecutor owner) {
        currentTask = null;
        this.owner = owner;
    }

    @Override
    public void run() {
        // age marks when the worker last became idle and is reset after each task.
        long age = System.currentTimeMillis();
        do {
            if (owner.shutdown)
                break;
            long idle = System.currentTimeMillis() - age;
            try {
                // The timeout shrinks as idle time grows. For example, with a keep-alive of 30,000
                // and 12,000 idle it waits at most 18,000 ms. Once idle passes the keep-alive the
                // timeout is negative and poll returns at once.
                currentTask = (Runnable) owner.queue.poll(owner.keepAliveMillis - idle,
                        TimeUnit.MILLISECONDS);
            } catch (InterruptedException interruptedException) {
                // An interrupt only ends the wait early; currentTask stays null, so the loop
                // checks shutdown and idle time again.
                ;// do nothing
            }
            if (currentTask != null) {
                owner.activeCount.incrementAndGet();
                try {
                    currentTask.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    currentTask = null;
                    owner.activeCount.decrementAndGet();
                }
                age = System.currentTimeMillis();
            } else if (idle > owner.keepAliveMillis) {
                // Leaves only if no task came in meanwhile; execute counted this worker as idle.
                synchronized (owner) {
                    if (owner.queue.isEmpty()) {
                        owner.workers.remove(this);
                        break;
                    }
                }
            }
        } while (true);
    }
}
