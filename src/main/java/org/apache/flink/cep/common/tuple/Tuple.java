/*
 * Serializable base type for tuples, with no fields or methods.
 */
package org.apache.flink.cep.common.tuple;

import java.io.Serializable;

public abstract class Tuple implements Serializable {

    private static final long serialVersionUID = 1L;
}
