package com.meituan.android.paycommon.lib.config;

import com.meituan.android.paybase.config.UserLockHandler;

/**
 * The host's handler for a locked user account, as the host app registers it with MTPayConfig.
 */
public interface MTPayUserLockExceptionHandler extends UserLockHandler {
}
