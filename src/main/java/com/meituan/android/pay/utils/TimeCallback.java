/*
 * Callback interface that receives an elapsed time as a long.
 */
package com.meituan.android.pay.utils;

public interface TimeCallback {
    void onElapsed(long timeInMills);
}
