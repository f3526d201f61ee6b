/*
 * Keeps returned byte arrays for reuse, capped at 4096 bytes held in total. Each pooled buffer
 * sits in two lists at once: one in return order, so the oldest can be evicted, and one in length
 * order, so obtain can find the smallest fit. currentSize is the sum of pooled lengths, and every
 * method is synchronized on the pool so the two lists and the total change together.
 */
package com.dianping.nvnetwork.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class ByteArrayPool {
    public static final int ZERO;

    // buffers in the order they were returned, oldest first
    public LinkedList<byte[]> buffersByAge = new LinkedList<>();
    // buffers sorted by length
    public ArrayList<byte[]> buffersBySize = new ArrayList<>(64);
    public int currentSize = 0;
    public final int maxSize;

    static {
        ZERO = 0;
    }

    public ByteArrayPool() {
        this.maxSize = 4096;
    }

    public final synchronized byte[] obtain(int i) {
        for (int index = 0; index < this.buffersBySize.size(); index++) {
            byte[] buffer = this.buffersBySize.get(index);
            // The list is ascending, so the first hit is the smallest array that is big enough,
            // possibly larger than requested. For example, asking for 100 with 128 and 512 pooled
            // returns the 128-byte array.
            if (buffer.length >= i) {
                this.currentSize -= buffer.length;
                this.buffersBySize.remove(index);
                this.buffersByAge.remove(buffer);
                return buffer;
            }
        }
        // When nothing fits, a fresh array is made; the pool keeps no record of it until it is
        // recycled.
        return new byte[i];
    }

    public final synchronized void recycle(byte[] buffer) {
        if (buffer != null) {
            // A single array longer than the whole cap is simply dropped.
            if (buffer.length <= this.maxSize) {
                this.buffersByAge.add(buffer);
                int binarySearch = Collections.binarySearch(this.buffersBySize, buffer, ByteArrayLengthComparator.INSTANCE);
                if (binarySearch < 0) {
                    // A negative result encodes the insertion point as -(point) - 1; this decodes
                    // it so the list stays sorted.
                    binarySearch = (-binarySearch) - 1;
                }
                this.buffersBySize.add(binarySearch, buffer);
                this.currentSize += buffer.length;
                // Evicts oldest buffers until the total is back within the cap. For example, a
                // pool at 4000 bytes receiving 200 reaches 4200, so the oldest entries go.
                trim();
            }
        }
    }

    public final synchronized void trim() {
        while (this.currentSize > this.maxSize) {
            byte[] remove = this.buffersByAge.remove(0);
            this.buffersBySize.remove(remove);
            this.currentSize -= remove.length;
        }
    }
}
