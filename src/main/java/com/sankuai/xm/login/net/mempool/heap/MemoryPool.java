/*
 * Hands out HeapBlock buffers built from a shared pool of fixed-size heap pages, through one
 * lazily created instance. obtain initializes the pool on first use and asks PageAllocator for
 * pages. When the pool is short, it has PageRecycler return the pages of full tracked blocks and
 * tries once more. Blocks that come from the allocator are registered with the recycler for later
 * reuse.
 */
package com.sankuai.xm.login.net.mempool.heap;

/**
 * Info:
 *
 * 基于页的内存池
 */
public final class MemoryPool
{

    public static MemoryPool instance;
    public PageAllocator allocator;
    public PageRecycler recycler;
    public Buffer2 fallback; // 内存池耗尽时的备用 Buffer
    public int missCount =0;

    public volatile boolean initialized = false;

    public static MemoryPool getInstance()
    {
        if(instance == null)
            synchronized(MemoryPool.class)
            {
                if(instance == null)
                    instance = new MemoryPool();
            }

        return instance;
    }

    public final HeapBlock obtain(int i)
    {
        // initialize re-checks the volatile flag under a lock, so concurrent first calls build the
        // pool only once.
        if(!initialized) {
            initialize();
        }
        HeapBlock ringBuffer = allocator.allocate(i);
        if(ringBuffer == null)
        {
            if(recycler != null) {
                recycler.recycle();
            }
            ringBuffer = allocator.allocate(i);
        }

        missCount++;

        recycler.track(ringBuffer);
        // Reached only when both allocations returned null; the page is created fresh after
        // tracking, so this block's memory never goes back into the pool.
        if (ringBuffer == null && fallback != null) {
            ringBuffer = HeapBlock.ofCapacity(i);
            ringBuffer.addPage(Page2.create(i));
            ringBuffer.setCapacity(i);
            missCount = 0;
        } else if (missCount > 5) {
            missCount = 0;
        }
        return ringBuffer;
    }

    public final void initialize() {
        if (initialized) return;
        synchronized (this) {
            if (initialized) return;
            PagePool pool = new PagePool();
            allocator = new PageAllocator(pool);
            recycler = new PageRecycler(pool);
            fallback = new PooledBuffer(); // 初始化备用 Buffer
            initialized = true;
        }
    }

    public static final class PooledBuffer extends Buffer2 {

    }

    // 抽象 Buffer2
    public static abstract class Buffer2 {
    }
}
