package com.meltavex.newnet.deque;

/** A blocking deque used as a thread-pool work queue: first in, first out. */
public class LinkedBlockingDeque<E> extends java.util.concurrent.LinkedBlockingDeque<E> {
    private static final long serialVersionUID = 1L;

    public LinkedBlockingDeque() {
        super();
    }
}
