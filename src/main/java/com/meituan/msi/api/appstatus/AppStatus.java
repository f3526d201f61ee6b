package com.meituan.msi.api.appstatus;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Payload of the onAppStatusChange event: 0 when the app came to the foreground, 1 when it went to
 * the background.
 */
@MsiSupport
public class AppStatus {
    public int appStatus;
}
