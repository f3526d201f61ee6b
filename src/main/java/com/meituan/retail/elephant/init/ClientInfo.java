/*
 * Client id and secret that AppInitializer.setClientInfo forwards to AppInitManager.
 */
package com.meituan.retail.elephant.init;

import androidx.annotation.NonNull;

public interface ClientInfo {

    @NonNull
    String getClientId();

    @NonNull
    String getClientSecret();
}
