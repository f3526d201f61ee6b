package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.secure.android.common.ssl.c_2;
import com.huawei.secure.android.common.ssl.e_2;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL support tool class, which is used to provide support for host name verification and certificate verification when
 * the client initiates an SSL connection.
 */
public class a_2 {
    /**
     * One verifier instance is shared, so every call to a() returns the same object.
     */
    private static final HostnameVerifier a = new com.huawei.secure.android.common.ssl.hostname.a_2();

    /**
     * Get supported hostnameVerifier.
     */
    public static HostnameVerifier a() {
        return a;
    }

    /**
     * Create the corresponding SSLSocketFactory based on the brand of the current app.
     */
    public static SSLSocketFactory a(Context context) {
        // Every failure is rethrown as an AssertionError. Callers get an Error, so a catch of
        // Exception will not stop it.
        try {
            // The asset name is the result of getBrand("/") followed directly by "grs_sp.bks". The
            // brand result decides which asset is opened.
            InputStream stream =
                context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            e_2 trustStore = new e_2(stream);

            return new c_2(trustStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // The application has no built-in BKS file for its brand, or the content is invalid.
            throw new AssertionError(e);
        }
    }
}
