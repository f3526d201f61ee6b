/*
 * Unchecked exception built either from a message or from a cause, which gets a fixed
 * filter-failure message.
 */
package org.apache.flink.cep.common;

public class FlinkRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 193141189399279147L;

    public FlinkRuntimeException(String s) {
        super(s);
    }

    public FlinkRuntimeException(Throwable e) {
        super("Failure happened in filter function.", e);
    }
}
