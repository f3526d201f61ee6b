/*
 * Unchecked exception for map creation failures, built from either a message or a wrapped cause,
 * so callers need not declare it.
 */
package com.meituan.qcs.android.map.model;

public class MapCreateException extends RuntimeException {
    static {
        com.meituan.android.paladin.PaladinEntry.record("a5beefa42f9f412c585514f3f53670df");
    }

    public MapCreateException(String detailMessage) {
        super(detailMessage);
    }

    public MapCreateException(Throwable throwable) {
        super(throwable);
    }
}
