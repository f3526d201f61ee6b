/*
 * An IOException subtype that can be created with or without a detail message.
 */
package com.meituan.dio.exception;

import java.io.IOException;

public class IllegalDataException extends IOException {
    public IllegalDataException() {

    }

    public IllegalDataException(String message) {
        super(message);
    }
}
