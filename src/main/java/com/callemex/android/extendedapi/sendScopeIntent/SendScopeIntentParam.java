package com.callemex.android.extendedapi.sendScopeIntent;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of retail.sendScopeIntent: the settings page to open ("scope.notification",
 * "scope.wifi"...); the app's details page when empty.
 */
@MsiSupport
public class SendScopeIntentParam {
    public String scope;
}
