/*
 * Subclasses the support FileProvider unchanged, adding only the static patch hook.
 */
package com.meituan.retail.c.android.app.upgrade;

import android.support.v4.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;

public class UpgradeFileProvider extends FileProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
}
