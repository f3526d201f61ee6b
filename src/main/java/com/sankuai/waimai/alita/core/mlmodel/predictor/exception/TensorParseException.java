package com.sankuai.waimai.alita.core.mlmodel.predictor.exception;

/** A model input that the features cannot fill. */
public class TensorParseException extends Exception {
    private final String tensorName;

    public TensorParseException(String tensorName, String message) {
        super(message);
        this.tensorName = tensorName;
    }

    public String getTensorName() {
        return tensorName;
    }
}
