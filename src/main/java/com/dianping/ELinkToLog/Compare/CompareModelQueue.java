/*
 * Bounds a concurrent FIFO queue to maxSize elements, 10 by default, by evicting from the head
 * after each add or offer and when the limit is lowered; those methods and clear lock on the queue
 * itself.
 */
package com.dianping.ELinkToLog.Compare;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 主要功能: 维护一个固定容量size的ConcurrentLinkedQueue，超出容量时移除队首元素
 */
public class CompareModelQueue<T> extends ConcurrentLinkedQueue<T> {

    private int maxSize = 10;

    public synchronized void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        while (this.size() > this.maxSize) {
            super.remove();
        }
    }

    @Override
    public synchronized boolean add(T t) {
        boolean success = super.add(t);
        // With maxSize 10, adding an eleventh element drops the oldest one.
        while (this.size() > this.maxSize) {
            super.remove();
        }
        return success;
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized boolean offer(T t) {
        boolean success = super.offer(t);
        while (this.size() > this.maxSize) {
            super.poll();
        }
        return success;
    }

}
