/*
 * Filename filter that accepts only names made entirely of digits, such as the numeric entries
 * under /proc.
 */
package com.meituan.android.common.metricx.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class DigitsFilenameFilter implements FilenameFilter {

    @Override
    public final boolean accept(File file, String name) {
        return TextUtils.isDigitsOnly(name);
    }
}
