package com.meituan.msi.api;

/**
 * An error with a category (system 1, client 2, service 3) and a code.
 */
public interface IError {
    int getCode();

    int getCategory();
}
