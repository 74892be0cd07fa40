package com.brabelio.fandangonow.android.utils;

import java.util.LinkedList;

/**
 * A queue that keeps only the latest {@code limit} elements: adding past the limit drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > limit) {
            super.remove();
        }
        return true;
    }
}
