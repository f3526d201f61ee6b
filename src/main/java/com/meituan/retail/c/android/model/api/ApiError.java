package com.meituan.retail.c.android.model.api;

/** The error body of a retail API answer that failed: its code and message. */
public class ApiError {
    public int code;
    public String message;
}
