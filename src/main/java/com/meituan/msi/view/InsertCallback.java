package com.meituan.msi.view;

/**
 * The answer to inserting a native view into the page's same-layer (embedded) view.
 */
public interface InsertCallback {
    void onFail(String errorMsg);

    void onSuccess();
}
