package com.meituan.retail.app.android.init;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.elephant.init.HeaderProvider;
import com.sankuai.meituan.retrofit2.Header;

import java.util.List;

/**
 * The app's network settings, handed to AppInitializer.setHeaderProvider at startup. The backend's
 * base URL is read from the system property {@code retail.backend.url}, so requests go to the
 * server that setting names (on this machine: the local backend stand-in).
 */
public final class NetworkConfig implements HeaderProvider {
    public static final String BASE_URL_PROPERTY = "retail.backend.url";

    @NonNull
    @Override
    public String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "");
    }

    @NonNull
    @Override
    public String getSignature() {
        return "";
    }

    @Nullable
    @Override
    public List<Header> getHeaders() {
        return null;
    }
}
