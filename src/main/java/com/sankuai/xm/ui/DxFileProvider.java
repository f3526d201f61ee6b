/*
 * Subclasses the support-library FileProvider without adding any behavior of its own.
 */
package com.sankuai.xm.ui;

import android.support.v4.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;

public class DxFileProvider extends FileProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
}
