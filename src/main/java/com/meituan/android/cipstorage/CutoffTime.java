/*
 * Records the wall-clock time at which this class is first initialized.
 */
package com.meituan.android.cipstorage;

import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.O)
public final class CutoffTime {
    public static final long startTime = System.currentTimeMillis();
}
