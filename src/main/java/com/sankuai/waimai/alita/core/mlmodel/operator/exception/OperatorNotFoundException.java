/*
 * Carries the missing operator's name both in the message and through a getter, so callers can
 * report which operator had no producer.
 */
package com.sankuai.waimai.alita.core.mlmodel.operator.exception;

/** No registered producer runs the named operator. */
public final class OperatorNotFoundException extends Exception {
    private final String operatorName;

    /**
     * A null name is accepted; the message then ends in null.
     */
    public OperatorNotFoundException(String operatorName) {
        super("operator not found: " + operatorName);
        this.operatorName = operatorName;
    }

    public String getOperatorName() {
        return operatorName;
    }
}
