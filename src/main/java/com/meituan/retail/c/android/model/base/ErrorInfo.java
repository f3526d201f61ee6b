package com.meituan.retail.c.android.model.base;

/** The error body of a failed goods-detail answer. */
public class ErrorInfo extends ResponseError {
}
