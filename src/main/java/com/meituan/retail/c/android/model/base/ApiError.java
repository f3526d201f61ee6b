package com.meituan.retail.c.android.model.base;

/**
 * Error body of a failed retail API call: the technical message and the one to show the user.
 */
public class ApiError extends ResponseError {
}
