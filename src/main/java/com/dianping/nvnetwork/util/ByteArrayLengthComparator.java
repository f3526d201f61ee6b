package com.dianping.nvnetwork.util;

import java.util.Comparator;

public final class ByteArrayLengthComparator implements Comparator {
    public static final ByteArrayLengthComparator INSTANCE = new ByteArrayLengthComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        byte[] bArr = (byte[]) obj;
        byte[] bArr2 = (byte[]) obj2;
        // reading the field makes sure ByteArrayPool is initialized
        int zero = ByteArrayPool.ZERO;
        // Lengths are never negative, so this subtraction cannot overflow; shorter arrays sort
        // first.
        return bArr.length - bArr2.length;
    }
}
