/*
 * Unchecked exception for MTC errors that carries only a message.
 */
package com.meituan.android.mtc;

/**
 * 详情 : MTC的Exception
 */
public class MTCException extends RuntimeException {

    public MTCException(String message) {
        super(message);
    }

}
