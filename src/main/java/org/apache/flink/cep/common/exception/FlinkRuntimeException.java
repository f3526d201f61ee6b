/*
 * Unchecked exception that only wraps a cause; RuntimeException takes its message from the cause's
 * toString.
 */
package org.apache.flink.cep.common.exception;

public class FlinkRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 193141189399279147L;

    public FlinkRuntimeException(Throwable e) {
        super(e);
    }
}
