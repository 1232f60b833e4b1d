package com.meltavex.newnet.deque;

/**
 * A work queue that hands out the newest task first (last in, first out): tasks are queued at the head, so the
 * request made last (e.g. the screen the user looks at now) runs before older ones still waiting.
 */
public class LIFOLinkedBlockingDeque<E> extends LinkedBlockingDeque<E> {
    private static final long serialVersionUID = 1L;

    public LIFOLinkedBlockingDeque() {
        super();
    }

    @Override
    public boolean offer(E e) {
        return super.offerFirst(e);
    }

    @Override
    public boolean add(E e) {
        super.addFirst(e);
        return true;
    }

    @Override
    public void put(E e) throws InterruptedException {
        super.putFirst(e);
    }

    @Override
    public boolean offer(E e, long timeout, java.util.concurrent.TimeUnit unit) throws InterruptedException {
        return super.offerFirst(e, timeout, unit);
    }
}
