package com.sankuai.meituan.retrofit2.exception;

import java.io.IOException;

/** A response body that the converter could not turn into the method's type. */
public class ConversionException extends IOException {
    public ConversionException(Throwable cause) {
        super(cause);
    }
}
