/*
 * A LinkedBlockingQueue whose put no longer throws InterruptedException: if the wait is
 * interrupted, put prints the stack trace and returns without adding the element.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import java.util.concurrent.LinkedBlockingQueue;

public class CustomLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {

    public CustomLinkedBlockingQueue() {
    }

    public CustomLinkedBlockingQueue(int capacity) {
        super(capacity);
    }

    @Override
    public void put(E e) {
        try {
            super.put(e);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
