/*
 * Callback with one no-argument method, onResult, carrying no result data.
 */
package com.meituan.retail.core.android.privacy;

public interface PermissionCallback {
    void onResult();
}
