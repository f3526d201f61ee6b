/*
 * Unchecked exception that carries only a cause; its message is that cause's toString.
 */
package com.meituan.msc.common.support.java.util.concurrent;

public class CompletionException extends RuntimeException {

    private static final long serialVersionUID = 7830266012832686185L;

    public CompletionException(Throwable cause) {
        super(cause);
    }
}
