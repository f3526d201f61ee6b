/*
 * Receives an activity result's request code and data together with the MSI call context.
 */
package com.meituan.msi.api;

import android.content.Intent;

import com.meituan.msi.bean.MsiContext;

public interface ActivityResultHandler {
    void onActivityResult(int requestCode, Intent data, MsiContext context);
}
