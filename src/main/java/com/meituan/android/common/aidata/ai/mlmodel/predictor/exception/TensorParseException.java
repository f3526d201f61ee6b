/*
 * A BlueException with the code "tensor_parse_error" that also carries the name of the input that
 * failed.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor.exception;

import com.meituan.android.common.aidata.raptoruploader.BlueException;

/** A model input that the given values cannot fill. */
public class TensorParseException extends BlueException {
    /**
     * Null when the failure concerns no single input, as when the extra input JSON is malformed.
     */
    private final String tensorName;

    public TensorParseException(String tensorName, String message) {
        super(message, "tensor_parse_error");
        this.tensorName = tensorName;
    }

    public String getTensorName() {
        return tensorName;
    }
}
