/*
 * Callback that receives a progress value as one float.
 */
package com.meituan.android.cashier.base.view.revision;

public interface ProgressListener {

    void setProgress(float f);
}
