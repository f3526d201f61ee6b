/*
 * Turns a byte count into a HeapBlock made of enough whole pages taken from PagePool, or null when
 * the pool lacks the bytes.
 */
package com.sankuai.xm.login.net.mempool.heap;

public final class PageAllocator
{
    public PagePool pool;

    public PageAllocator(PagePool pool)
    {
        this.pool = pool;
    }

    public final HeapBlock allocate(int i)
    {
        int j = pool.freeBytes();
        if(i > j)
            return null;
        j = pool.getPageSize();
        int k = i / j;
        // Rounds up to whole pages: 10000 bytes with 4096-byte pages gives 2 plus 1, so 3 pages.
        k += ((i % j) <= 0 ? 0 : 1);
        int l = 0;
        HeapBlock byteRing = new HeapBlock(i);
        // The do-while takes at least one page, even for a request of 0 bytes.
        do
        {
            byteRing.addPage(pool.acquire());
            l++;
        } while(l < k);
        byteRing.setCapacity(i);
        return byteRing;
    }
}
