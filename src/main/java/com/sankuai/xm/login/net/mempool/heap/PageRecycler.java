/*
 * Collects handed-out HeapBlocks and returns the pages of the full ones to PagePool. MemoryPool
 * calls track for each block it allocates, and calls recycle when an allocation fails. Blocks that
 * are not full stay on the list for a later pass.
 */
package com.sankuai.xm.login.net.mempool.heap;

import com.meituan.android.common.horn2.storage.DeskDataUtils;

import java.util.Iterator;
import java.util.LinkedList;

public final class PageRecycler
{
    public PagePool pool;
    public LinkedList pending;

    public PageRecycler(PagePool pagePool)
    {
        pool = pagePool;
        pending = new LinkedList();
    }

    public final void track(HeapBlock heapBlock)
    {
        // The contains check walks the list, so each block is kept only once.
        if(heapBlock != null && !pending.contains(heapBlock))
        {
            pending.add(heapBlock);
        }
    }

    public final void recycle()
    {
        LinkedList linkedlist = pending;
        Iterator iterator = linkedlist.iterator();
        while(iterator.hasNext())
        {
            HeapBlock obj = (HeapBlock)iterator.next();
            if(obj.isFull())
            {
                // Removing the block through the iterator avoids a ConcurrentModificationException
                // during the loop.
                iterator.remove();
                long l = 0L;
                for(Page2 tiPage = obj.getFirstPage(); tiPage != null;)
                {
                    // The next link has to be saved first, because reset sets it to null and
                    // release then relinks the page into the pool.
                    Page2 tiPage1 = tiPage.getNext();
                    tiPage.reset();
                    int i = tiPage.getSize();
                    // The sum is a long, and it is logged as the number of bytes freed from this
                    // block.
                    l += (long)i;
                    pool.release(tiPage);
                    tiPage = tiPage1;
                }

                String s1 = "TiHeapByteRecycler::recycle:: size:" + l;
                DeskDataUtils.logImcoreError(s1);
            } else
            {
                String s = "TiHeapByteRecycler::recycle:: not recycle " + obj.hashCode();
                DeskDataUtils.logImcoreError(s);
            }
        }
    }
}
