/*
 * Holds one page of pool memory: a heap ByteBuffer, a numeric id and a link to the next page. The
 * link lets PagePool keep free pages and HeapBlock keep its pages as singly linked chains. Byte
 * access and channel I/O are passed straight to the underlying buffer.
 */
package com.sankuai.xm.login.net.mempool.heap;

import com.sankuai.xm.login.net.NetChannel.BufferIoHandler;
import com.sankuai.xm.login.net.mempool.base.BufferChannel;
import com.sankuai.xm.login.net.mempool.base.PoolBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class Page2 implements PoolBuffer
{
    public static int nextId = 0;
    public int pageId;
    public ByteBuffer buffer;
    public int size;
    public Page2 next;

    public Page2(int i)
    {
        // Ids come from a static counter that rises with each page created, so they tell pages
        // apart in log output from toString.
        pageId = nextId++;
        size = i;
        // Requests under 4096 bytes are rounded up, so Page2(100) holds 4096 bytes while
        // Page2(10000) holds exactly 10000.
        if(i < 4096)
            size = 4096;
        buffer = ByteBuffer.allocate(size);
    }


    public final void reset()
    {
        // Clearing the link matters before a page returns to the pool, where release pushes it on
        // the free list and sets a fresh link.
        next = null;
        buffer.clear();
    }

    public final void advance(int i)
    {
        int j = buffer.position();
        buffer.position(j + i);
    }

    @Override
    public final byte getByte(int i)
    {
        return buffer.get(i);
    }

    public final Object getBuffer()
    {
        return buffer;
    }

    public final Page2 getNext()
    {
        return next;
    }

    public final int getSize()
    {
        return size;
    }

    public final void setPosition(int i)
    {
        buffer.position(i);
    }

    public final void putByte(int i, byte byte0)
    {
        buffer.put(i, byte0);
    }

    public final int read(BufferChannel<ByteBuffer> obj)
        throws IOException
    {
        // The channel must be a BufferIoHandler at runtime; any other BufferChannel makes this
        // cast throw ClassCastException, and write does the same.
        BufferChannel bufferIoHandler = obj;
        ByteBuffer byteBuffer = buffer;
        return ((BufferIoHandler)bufferIoHandler).readFrom(byteBuffer);
    }

    public final int remaining()
    {
        return buffer.remaining();
    }

    public final void setNext(Page2 tiPage)
    {
        next = tiPage;
    }

    @Override
    public final String toString()
    {
        return "TiPage { mId = " + pageId + ", mSize = " + size + ", mBuffer = " + buffer + " }";
    }

    public final int write(BufferChannel<ByteBuffer> obj)
        throws IOException
    {
        BufferChannel bufferIoHandler = obj;
        ByteBuffer byteBuffer = buffer;
        return ((BufferIoHandler)bufferIoHandler).writeTo(byteBuffer);
    }

    public static Page2 create(int i)
    {
        return new Page2(i);
    }
}
