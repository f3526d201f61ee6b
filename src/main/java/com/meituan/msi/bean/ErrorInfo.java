/*
 * Mutable holder pairing an error code and sub-code with a message.
 */
package com.meituan.msi.bean;

public final class ErrorInfo {
    public int code;
    public int subCode;
    public String message;
}
