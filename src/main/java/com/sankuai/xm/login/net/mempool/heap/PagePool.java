/*
 * Keeps free pages as a last-in first-out linked stack headed by head. The constructor fills it
 * with 4096-byte pages, acquire pops one, release pushes one back, and freeBytes walks the whole
 * chain to sum the free space.
 */
package com.sankuai.xm.login.net.mempool.heap;

public final class PagePool
{
    public Page2 head;
    public int totalSize;
    public int pageSize;

    public PagePool()
    {
        totalSize = 3145728;
        pageSize = 4096;
        // 3145728 divided by 4096 leaves no remainder, so the pool starts with 768 pages.
        int pageCount = (totalSize / pageSize) + ((totalSize % pageSize) <= 0 ? 0 : 1);
        int i = 0;
        do
        {
            Page2 tiPage = new Page2(pageSize);
            if(head == null)
                head = tiPage;
            else
            {
                tiPage.setNext(head);
                head = tiPage;
            }
            i++;
        } while(i < pageCount);
    }

    public final boolean release(Page2 tiPage)
    {
        // The flag is never changed, so release always returns true.
        boolean flag = true;
        if(head == null)
            head = tiPage;
        else
        {
            tiPage.setNext(head);
            head = tiPage;
        }
        return flag;
    }

    public final Page2 acquire()
    {
        Page2 tiPage = null;
        // Returns null when the stack is empty; the popped page's link is cleared so it does not
        // keep pointing into the free list.
        if(head != null)
        {
            Page2 next = head.getNext();
            tiPage = head;
            tiPage.setNext(null);
            head = next;
        }
        return tiPage;
    }

    public final int freeBytes()
    {
        int i = 0;
        Page2 tiPage = head;
        while(tiPage != null)
        {
            i += tiPage.getSize();
            tiPage = tiPage.getNext();
        }
        return i;
    }

    public final int getPageSize()
    {
        return pageSize;
    }
}
