/*
 * Subclasses androidx FileProvider without overriding anything, so it behaves exactly as
 * FileProvider does.
 */
package com.meituan.retail.client.android.launchtask.homeready.io.upgrade;

import androidx.core.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;

public class UpgradeFileProvider extends FileProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
}
