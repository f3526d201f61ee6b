/*
 * Exposes PrivacyDlgParentActivity's fully qualified class name as a string constant.
 */
package com.meituan.retail.common.android.privacydlg;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 隐私政策弹窗相关的Activity类名定义
 */

public final class PrivacyDlgActivityNames {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String activityClassName = PrivacyDlgParentActivity.class.getName();
}
