/*
 * Unchecked wrapper around another throwable, whose cause must be non-null.
 */
package org.apache.flink.cep.common.exception;

import org.apache.flink.cep.common.Preconditions;

/**
 * 包装的RuntimeException。
 *
 */
public class WrappingRuntimeException extends FlinkRuntimeException {

    private static final long serialVersionUID = 1L;

    public WrappingRuntimeException(Throwable cause) {
        // A null cause throws NullPointerException here, before the superclass constructor runs.
        super(Preconditions.checkNotNull(cause));
    }
}
