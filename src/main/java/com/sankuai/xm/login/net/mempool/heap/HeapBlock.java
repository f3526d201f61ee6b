package com.sankuai.xm.login.net.mempool.heap;

/**
 * A block of the memory pool: a chain of pages holding capacity bytes. It is full once every page
 * has been filled, and its pages then go back to the pool.
 */
public final class HeapBlock {
    private Page2 firstPage;
    private Page2 lastPage;
    private int capacity;

    public HeapBlock(int capacity) {
        this.capacity = capacity;
    }

    /** A block outside the pool, of the given capacity; its pages are added by the caller. */
    public static HeapBlock ofCapacity(int capacity) {
        return new HeapBlock(capacity);
    }

    public void addPage(Page2 page) {
        if (page == null) {
            return;
        }
        page.setNext(null);
        if (firstPage == null) {
            firstPage = page;
        } else {
            lastPage.setNext(page);
        }
        lastPage = page;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    public Page2 getFirstPage() {
        return firstPage;
    }

    /** Whether every page has been filled. */
    public boolean isFull() {
        for (Page2 page = firstPage; page != null; page = page.getNext()) {
            if (page.remaining() > 0) {
                return false;
            }
        }
        return true;
    }
}
