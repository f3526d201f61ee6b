package com.dianping.nvnetwork.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Holds recycled buffers up to maxSize bytes in total; when over, the oldest returned buffers are
 * dropped first.
 */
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
        for (int i2 = 0; i2 < this.buffersBySize.size(); i2++) {
            byte[] bArr = this.buffersBySize.get(i2);
            // buffersBySize is ascending, so the first fit is the smallest buffer of at least i
            // bytes, possibly longer than asked.
            if (bArr.length >= i) {
                this.currentSize -= bArr.length;
                this.buffersBySize.remove(i2);
                // Array equals is identity, so exactly this buffer leaves the age list.
                this.buffersByAge.remove(bArr);
                return bArr;
            }
        }
        return new byte[i];
    }

    public final synchronized void recycle(byte[] bArr) {
        if (bArr != null) {
            // A single buffer longer than maxSize (4096) is never kept.
            if (bArr.length <= this.maxSize) {
                this.buffersByAge.add(bArr);
                int binarySearch = Collections.binarySearch(this.buffersBySize, bArr, ByteArrayLengthComparator.INSTANCE);
                if (binarySearch < 0) {
                    // A miss encodes the insertion point as -(point)-1; either way the list stays
                    // sorted by length.
                    binarySearch = (-binarySearch) - 1;
                }
                this.buffersBySize.add(binarySearch, bArr);
                this.currentSize += bArr.length;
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
