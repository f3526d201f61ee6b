package com.meituan.msi.context;

import android.content.Intent;

import com.meituan.msi.bean.ErrorInfo;

/**
 * Opens pages for navigation APIs: the info's code -1 starts the intent without waiting for a
 * result; any other code waits and hands the result to the callback.
 */
public interface INavActivity {
    void startActivityForResult(Intent intent, ErrorInfo info, ActivityResultCallback callback);
}
