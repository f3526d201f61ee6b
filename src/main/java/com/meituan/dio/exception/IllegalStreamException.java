/*
 * An IOException subtype that can be created with or without a detail message.
 */
package com.meituan.dio.exception;

import java.io.IOException;

public class IllegalStreamException extends IOException {
    public IllegalStreamException() {

    }

    public IllegalStreamException(String message) {
        super(message);
    }
}
