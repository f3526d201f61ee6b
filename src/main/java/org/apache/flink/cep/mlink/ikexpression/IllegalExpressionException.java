package org.apache.flink.cep.mlink.ikexpression;

/**
 * Thrown when a rule's expression can't be evaluated (an unknown operator, operands of the wrong
 * type).
 */
public class IllegalExpressionException extends Exception {

    public IllegalExpressionException() {
        super();
    }

    public IllegalExpressionException(String message) {
        super(message);
    }
}
