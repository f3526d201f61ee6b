package com.meituan.retail.app.android.init;

import androidx.annotation.NonNull;

import com.meituan.retail.elephant.init.ClientInfo;

/**
 * The app's client credentials for the sign-in and open-platform services. The registered values
 * are not part of this source tree: both are empty here, as AppKeys' are.
 */
public final class ShareConfig implements ClientInfo {

    @NonNull
    @Override
    public String getClientId() {
        return "";
    }

    @NonNull
    @Override
    public String getClientSecret() {
        return "";
    }
}
